/**
 * The 3D rasteriser: the projection centre, the sine and cosine tables, the row offsets of the
 * current target and the triangle fills that models and tiles draw with. Triangles go into the
 * Drawable target inside its clip; colours are 16-bit HSL values looked up in Renderer.palette,
 * textured faces take their pixels from the texels TextureCache renders.
 */
final class CacheUtil {

	/** The screen point that a point straight ahead of the camera projects to. */
	static int centerX;

	static int centerY;

	/** sin and cos of angle * 2pi / 2048, scaled by 65536. */
	static int[] sinTable = new int[2048];

	static int[] cosTable = new int[2048];

	/** When false, faces are drawn flat in the colour of their first corner (item icons). */
	static boolean shadingEnabled = true;

	/**
	 * The texture of the triangle being filled (null: colours), the start of the brightness copy in
	 * use, and u / depth, v / depth and 1 / depth as planes over the screen (they change linearly
	 * there): u / depth = uOrigin + x * uStepX + y * uStepY, and so on.
	 */
	private static int[] texture;

	private static int textureOffset;

	private static double uOrigin, uStepX, uStepY, vOrigin, vStepX, vStepY, wOrigin, wStepX, wStepY;

	/** The offset of each row's first pixel in the current target. */
	private static int[] rowOffsets;

	static {
		for (int i = 0; i < 2048; i++) {
			sinTable[i] = (int) (65536.0D * Math.sin(i * 0.0030679615D));
			cosTable[i] = (int) (65536.0D * Math.cos(i * 0.0030679615D));
		}
	}

	static final void setOrigin(int x, int y) {
		centerX = x;
		centerY = y;
	}

	/** Puts the projection centre back at the middle of the current target. */
	static final void reset() {
		centerX = Drawable.targetWidth / 2;
		centerY = Drawable.targetHeight / 2;
	}

	/** Brings the row offsets in line with the current target when they were made for another. */
	static final void resetState() {
		if (rowOffsets == null || rowOffsets.length != Drawable.targetHeight
				|| Drawable.targetHeight > 1 && rowOffsets[1] != Drawable.targetWidth) {
			rowOffsets = null;
			applyOffsets(null);
		}
	}

	/** The row offsets in use, so that a caller can put them back after drawing elsewhere. */
	static final int[] getOffsets() {
		return rowOffsets;
	}

	/**
	 * Makes the offsets current and centres the projection on the current target. Null (as a
	 * caller's first call gives) builds the offsets for that target; the caller keeps the result for
	 * its next call.
	 */
	static final int[] applyOffsets(int[] offsets) {
		if (offsets == null) {
			offsets = new int[Drawable.targetHeight];
			for (int y = 0; y < offsets.length; y++) {
				offsets[y] = y * Drawable.targetWidth;
			}
		}
		rowOffsets = offsets;
		reset();
		return offsets;
	}

	/** Raises each channel of rgb to the power brightness (0.6 to 0.9 make it lighter). */
	static final int applyBrightness(int rgb, double brightness) {
		double r = Math.pow((rgb >> 16 & 0xff) / 256.0D, brightness);
		double g = Math.pow((rgb >> 8 & 0xff) / 256.0D, brightness);
		double b = Math.pow((rgb & 0xff) / 256.0D, brightness);
		return (int) (r * 256.0D) << 16 | (int) (g * 256.0D) << 8 | (int) (b * 256.0D);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void flushCache() {
		rowOffsets = null;
	}

	/**
	 * Fills the triangle with corners (xa, ya), (xb, yb), (xc, yc) on the Drawable target. The
	 * colours are HSL values at the corners, blended along the triangle; alpha 0 is opaque, up to
	 * 255 for nearly clear. Parts outside the clip are cut off row by row.
	 */
	static final void fillTriangle(int xa, int ya, int xb, int yb, int xc, int yc, int ca, int cb, int cc,
			int alpha) {
		if (!shadingEnabled) {
			cb = cc = ca;
		}
		if (yb < ya) {
			int t = ya; ya = yb; yb = t; t = xa; xa = xb; xb = t; t = ca; ca = cb; cb = t;
		}
		if (yc < ya) {
			int t = ya; ya = yc; yc = t; t = xa; xa = xc; xc = t; t = ca; ca = cc; cc = t;
		}
		if (yc < yb) {
			int t = yb; yb = yc; yc = t; t = xb; xb = xc; xc = t; t = cb; cb = cc; cc = t;
		}
		if (yc == ya) {
			return;
		}
		int[] pixels = Drawable.targetPixels;
		int width = Drawable.targetWidth;
		int[] palette = Renderer.palette;
		int top = Math.max(ya, Drawable.clipTop);
		int bottom = Math.min(yc, Drawable.clipBottom);
		for (int y = top; y < bottom; y++) {
			int x0 = xa + (int) ((long) (xc - xa) * (y - ya) / (yc - ya));
			int c0 = ca + (int) ((long) (cc - ca) * (y - ya) / (yc - ya));
			int x1;
			int c1;
			if (y < yb) {
				x1 = xa + (int) ((long) (xb - xa) * (y - ya) / (yb - ya));
				c1 = ca + (int) ((long) (cb - ca) * (y - ya) / (yb - ya));
			} else if (yc != yb) {
				x1 = xb + (int) ((long) (xc - xb) * (y - yb) / (yc - yb));
				c1 = cb + (int) ((long) (cc - cb) * (y - yb) / (yc - yb));
			} else {
				x1 = xb;
				c1 = cb;
			}
			if (x1 < x0) {
				int t = x0; x0 = x1; x1 = t; t = c0; c0 = c1; c1 = t;
			}
			int span = x1 - x0;
			int left = Math.max(x0, Drawable.clipLeft);
			int right = Math.min(x1, Drawable.clipRight);
			int offset = rowOffsets != null && y < rowOffsets.length ? rowOffsets[y] : y * width;
			for (int x = left; x < right; x++) {
				int rgb;
				if (texture != null) {
					double w = wOrigin + x * wStepX + y * wStepY;
					int u = (int) Math.floor((uOrigin + x * uStepX + y * uStepY) / w) & 127;
					int v = (int) Math.floor((vOrigin + x * vStepX + y * vStepY) / w) & 127;
					rgb = texture[textureOffset + (v << 7) + u];
				} else {
					int c = span == 0 ? c0 : c0 + (c1 - c0) * (x - x0) / span;
					rgb = palette[c & 0xffff];
				}
				if (alpha != 0) {
					rgb = Drawable.blend(rgb, pixels[offset + x], 256 - alpha);
				}
				pixels[offset + x] = rgb;
			}
		}
	}

	/**
	 * Fills the triangle like fillTriangle with a texture mapped on it in perspective: (ua, va),
	 * (ub, vb), (uc, vc) are the texture coordinates of the corners in texels, wrapping every 128,
	 * and za, zb, zc their depths (equal depths give a plain affine mapping). texels holds the four
	 * 128 x 128 brightness copies TextureCache gives; copy (0 to 3) picks one. Pixel (x, y) shows
	 * the texel at the coordinates the corners give at x, y.
	 */
	static final void fillTexturedTriangle(int xa, int ya, int xb, int yb, int xc, int yc, int za, int zb, int zc,
			int ua, int va, int ub, int vb, int uc, int vc, int[] texels, int copy, int alpha) {
		double det = (double) (xb - xa) * (yc - ya) - (double) (xc - xa) * (yb - ya);
		if (det == 0.0D) {
			return;
		}
		double wa = 1.0D / za;
		double wb = 1.0D / zb;
		double wc = 1.0D / zc;
		double[] plane = plane(xa, ya, xb, yb, xc, yc, ua * wa, ub * wb, uc * wc, det);
		uOrigin = plane[0];
		uStepX = plane[1];
		uStepY = plane[2];
		plane = plane(xa, ya, xb, yb, xc, yc, va * wa, vb * wb, vc * wc, det);
		vOrigin = plane[0];
		vStepX = plane[1];
		vStepY = plane[2];
		plane = plane(xa, ya, xb, yb, xc, yc, wa, wb, wc, det);
		wOrigin = plane[0];
		wStepX = plane[1];
		wStepY = plane[2];
		texture = texels;
		textureOffset = copy << 14;
		fillTriangle(xa, ya, xb, yb, xc, yc, 0, 0, 0, alpha);
		texture = null;
	}

	/** The plane {value at 0, 0; step in x; step in y} through the values a, b, c at the corners. */
	private static double[] plane(int xa, int ya, int xb, int yb, int xc, int yc, double a, double b, double c,
			double det) {
		double stepX = ((b - a) * (yc - ya) - (c - a) * (yb - ya)) / det;
		double stepY = ((c - a) * (xb - xa) - (b - a) * (xc - xa)) / det;
		return new double[] {a - xa * stepX - ya * stepY, stepX, stepY};
	}
}

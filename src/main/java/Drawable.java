/**
 * The 2D raster target: the pixel array that fills, sprites and fonts draw into, its size and
 * the clip rectangle. clipLeft and clipTop are the first pixel inside, clipRight and clipBottom
 * the first pixel past the edge (as IndexedSprite.drawClipped reads them).
 */
class Drawable extends Entity {

	static int[] targetPixels;

	static int targetWidth;

	static int targetHeight;

	static int clipLeft;

	static int clipTop;

	static int clipRight;

	static int clipBottom;

	/** Makes the array the target, width by h pixels, and opens the clip to the whole of it. */
	static final void setTarget(int[] pixels, int width, int h) {
		targetPixels = pixels;
		targetWidth = width;
		targetHeight = h;
		restoreClip();
	}

	/** Sets the clip to [left, right) by [top, bottom), cut down to the target. */
	static final void setClip(int left, int top, int right, int bottom) {
		clipLeft = left < 0 ? 0 : left;
		clipTop = top < 0 ? 0 : top;
		clipRight = right > targetWidth ? targetWidth : right;
		clipBottom = bottom > targetHeight ? targetHeight : bottom;
	}

	/** Opens the clip to the whole target. */
	static final void restoreClip() {
		clipLeft = 0;
		clipTop = 0;
		clipRight = targetWidth;
		clipBottom = targetHeight;
	}

	/** Fills the clipped part of the w by h box at (x, y) with rgb. */
	static final void fillRect(int x, int y, int w, int h, int rgb) {
		fillRectAlpha(x, y, w, h, rgb, 256);
	}

	/**
	 * Blends rgb over the box: alpha 256 is opaque, 128 half and half, 0 leaves the pixels as
	 * they are.
	 */
	static final void fillRectAlpha(int x, int y, int w, int h, int rgb, int alpha) {
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight) {
			w = clipRight - x;
		}
		if (y + h > clipBottom) {
			h = clipBottom - y;
		}
		for (int row = 0; row < h; row++) {
			int pos = x + (y + row) * targetWidth;
			for (int col = 0; col < w; col++, pos++) {
				targetPixels[pos] = alpha >= 256 ? rgb : blend(rgb, targetPixels[pos], alpha);
			}
		}
	}

	/** The outline of the box blended at alpha, as fillRectAlpha blends a fill. */
	static final void drawRectOutlineAlpha(int x, int y, int w, int h, int rgb, int alpha) {
		fillRectAlpha(x, y, w, 1, rgb, alpha);
		fillRectAlpha(x, y + h - 1, w, 1, rgb, alpha);
		fillRectAlpha(x, y + 1, 1, h - 2, rgb, alpha);
		fillRectAlpha(x + w - 1, y + 1, 1, h - 2, rgb, alpha);
	}

	/** The one-pixel outline of the w by h box at (x, y). */
	static final void drawRectOutline(int x, int y, int w, int h, int rgb) {
		drawRectOutlineAlpha(x, y, w, h, rgb, 256);
	}

	/** rgb weighted alpha/256 over dest weighted (256 - alpha)/256, channel by channel. */
	static final int blend(int rgb, int dest, int alpha) {
		int inverse = 256 - alpha;
		return ((rgb & 0xff00ff) * alpha + (dest & 0xff00ff) * inverse & 0xff00ff00)
				+ ((rgb & 0xff00) * alpha + (dest & 0xff00) * inverse & 0xff0000) >> 8;
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearDrawables() {
		targetPixels = null;
		targetWidth = 0;
		targetHeight = 0;
		clipLeft = 0;
		clipTop = 0;
		clipRight = 0;
		clipBottom = 0;
	}
}

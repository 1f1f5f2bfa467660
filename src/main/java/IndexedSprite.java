/**
 * Holds a palette-indexed sprite: each pixel byte picks an RGB entry from palette, and byte 0 is
 * transparent when drawn. The stored width-by-height rectangle sits at xOffset, yOffset inside a
 * fullWidth-by-fullHeight frame. The flips mirror both the pixels and that offset, and
 * expandToFullSize pads the pixels out to the whole frame. drawClipped trims the rectangle to
 * Drawable's clip bounds and passes the visible part to drawPalettedRows.
 */
final class IndexedSprite extends Drawable {

	int xOffset;

	int fullHeight;

	int fullWidth;

	int[] palette;

	byte[] pixels;

	int width;

	int height;

	int yOffset;

	/**
	 * Adds a signed delta to each channel of every palette entry and clamps the result to 0..255;
	 * for example, a red of 250 plus 10 gives 255.
	 */
	final void adjustBrightness(int r, int g, int b) {
		for (int i = 0; i < palette.length; i++) {
			int r2 = (palette[i] >> 16 & 0xff) + r;
			if (r2 < 0) {
				r2 = 0;
			} else if (r2 > 255) {
				r2 = 255;
			}
			int g2 = (palette[i] >> 8 & 0xff) + g;
			if (g2 < 0) {
				g2 = 0;
			} else if (g2 > 255) {
				g2 = 255;
			}
			int b2 = (palette[i] & 0xff) + b;
			if (b2 < 0) {
				b2 = 0;
			} else if (b2 > 255) {
				b2 = 255;
			}
			palette[i] = (r2 << 16) + (g2 << 8) + b2;
		}
	}

	/**
	 * The copy gets its own pixel and palette arrays, so later edits to either sprite leave the
	 * other unchanged.
	 */
	final IndexedSprite copy() {
		IndexedSprite copy = new IndexedSprite(width, height, palette.length);
		copy.fullWidth = fullWidth;
		copy.fullHeight = fullHeight;
		copy.xOffset = xOffset;
		copy.yOffset = yOffset;
		int pixelCount = pixels.length;
		for (int i = 0; i < pixelCount; i++) {
			copy.pixels[i] = pixels[i];
		}
		int paletteCount = palette.length;
		for (int i = 0; i < paletteCount; i++) {
			copy.palette[i] = palette[i];
		}
		return copy;
	}

	final void flipVertical() {
		byte[] flipped = new byte[width * height];
		int out = 0;
		for (int row = height - 1; row >= 0; row--) {
			for (int col = 0; col < width; col++) {
				flipped[out++] = pixels[col + row * width];
			}
		}
		pixels = flipped;
		// Keeps the same gap to the opposite edge: with fullHeight 20, height 5 and yOffset 3, the
		// new yOffset is 12.
		yOffset = fullHeight - height - yOffset;
	}

	final void flipHorizontal() {
		byte[] flipped = new byte[width * height];
		int out = 0;
		for (int row = 0; row < height; row++) {
			for (int col = width - 1; col >= 0; col--) {
				flipped[out++] = pixels[col + row * width];
			}
		}
		pixels = flipped;
		xOffset = fullWidth - width - xOffset;
	}

	final void drawClipped(int x, int y) {
		int drawX = x + xOffset;
		int drawY = y + yOffset;
		int pos = drawX + drawY * Drawable.targetWidth;
		int srcPos = 0;
		int rows = height;
		int cols = width;
		// srcStep is added to the destination index after each row and srcSkip to the source
		// index; both start as the gaps left when nothing is clipped.
		int srcStep = Drawable.targetWidth - cols;
		int srcSkip = 0;
		if (drawY < Drawable.clipTop) {
			int clip = Drawable.clipTop - drawY;
			rows -= clip;
			drawY = Drawable.clipTop;
			srcPos += clip * cols;
			pos += clip * Drawable.targetWidth;
		}
		if (drawY + rows > Drawable.clipBottom) {
			rows -= drawY + rows - Drawable.clipBottom;
		}
		// With width 10, drawX -3 and clipLeft 0, 7 columns remain, the source starts 3 pixels in,
		// and 3 is added to both per-row gaps.
		if (drawX < Drawable.clipLeft) {
			int clip = Drawable.clipLeft - drawX;
			cols -= clip;
			drawX = Drawable.clipLeft;
			srcPos += clip;
			pos += clip;
			srcSkip += clip;
			srcStep += clip;
		}
		if (drawX + cols > Drawable.clipRight) {
			int clip = drawX + cols - Drawable.clipRight;
			cols -= clip;
			srcSkip += clip;
			srcStep += clip;
		}
		// Nothing is drawn when clipping removes all rows or all columns.
		if (cols <= 0 || rows <= 0) {
			return;
		}
		drawPalettedRows(Drawable.targetPixels, pixels, palette, srcPos, pos, cols, rows,
				srcStep, srcSkip);
	}

	private static final void drawPalettedRows(int[] dest, byte[] src,
			int[] palette, int srcPos, int destPos, int cols, int rows,
			int destSkip, int srcSkip) {
		// Counts run as negatives up to zero; 7 columns give one group of four and a tail of 3.
		int fullQuads = -(cols >> 2);
		int tailCount = -(cols & 3);
		for (int r = -rows; r < 0; r++) {
			for (int c = fullQuads; c < 0; c++) {
				byte p1 = src[srcPos++];
				// A zero byte leaves the destination pixel untouched but still advances; & 0xff
				// maps negative bytes to entries 128 to 255.
				if (p1 != 0) {
					dest[destPos++] = palette[p1 & 0xff];
				} else {
					destPos++;
				}
				byte p2 = src[srcPos++];
				if (p2 != 0) {
					dest[destPos++] = palette[p2 & 0xff];
				} else {
					destPos++;
				}
				byte p3 = src[srcPos++];
				if (p3 != 0) {
					dest[destPos++] = palette[p3 & 0xff];
				} else {
					destPos++;
				}
				byte p4 = src[srcPos++];
				if (p4 != 0) {
					dest[destPos++] = palette[p4 & 0xff];
				} else {
					destPos++;
				}
			}
			for (int c = tailCount; c < 0; c++) {
				byte p1 = src[srcPos++];
				if (p1 != 0) {
					dest[destPos++] = palette[p1 & 0xff];
				} else {
					destPos++;
				}
			}
			destPos += destSkip;
			srcPos += srcSkip;
		}
	}

	final void expandToFullSize() {
		// Runs only when trimmed: pixels are placed at their offsets in a zero-filled full frame,
		// which is transparent, and the offsets reset to 0.
		if (width != fullWidth || height != fullHeight) {
			byte[] expanded = new byte[fullWidth * fullHeight];
			int srcIndex = 0;
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					expanded[col + xOffset + (row + yOffset) * fullWidth] = pixels[srcIndex++];
				}
			}
			pixels = expanded;
			width = fullWidth;
			height = fullHeight;
			xOffset = 0;
			yOffset = 0;
		}
	}

	IndexedSprite() {
	}

	private IndexedSprite(int width, int height, int paletteSize) {
		this.width = width;
		fullWidth = width;
		this.height = height;
		fullHeight = height;
		yOffset = 0;
		xOffset = 0;
		pixels = new byte[width * height];
		palette = new int[paletteSize];
	}
}

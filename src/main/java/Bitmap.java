/**
 * True-colour sprite: width by height int pixels (0 is transparent) that sit at offsetX, offsetY
 * inside a fullWidth by fullHeight frame. Item icons are kept in a node cache, so it is a node.
 */
class Bitmap extends Drawable {

	int[] pixels;

	int width;

	int height;

	int offsetX;

	int offsetY;

	int fullWidth;

	int fullHeight;

	Bitmap() {
	}

	/** A blank w by h sprite that fills its frame. */
	Bitmap(int w, int h) {
		pixels = new int[w * h];
		width = fullWidth = w;
		height = fullHeight = h;
	}

	/** Draws the sprite with its frame at (x, y); transparent pixels are skipped. */
	final void draw(int x, int y) {
		drawBlended(x, y, 256, false);
	}

	/**
	 * Draws the sprite under what is already there: only target pixels that are still 0 are
	 * written, as the note paper goes behind an item icon.
	 */
	final void drawAt(int x, int y) {
		drawBlended(x, y, 256, true);
	}

	/** Draws the sprite blended at alpha (256 opaque, 0 invisible). */
	final void drawTranslucent(int x, int y, int alpha) {
		drawBlended(x, y, alpha, false);
	}

	private void drawBlended(int x, int y, int alpha, boolean behind) {
		x += offsetX;
		y += offsetY;
		int left = Math.max(x, clipLeft);
		int top = Math.max(y, clipTop);
		int right = Math.min(x + width, clipRight);
		int bottom = Math.min(y + height, clipBottom);
		for (int row = top; row < bottom; row++) {
			int src = left - x + (row - y) * width;
			int dest = left + row * targetWidth;
			for (int col = left; col < right; col++, src++, dest++) {
				int rgb = pixels[src];
				if (rgb != 0 && (!behind || targetPixels[dest] == 0)) {
					targetPixels[dest] = alpha >= 256 ? rgb : blend(rgb, targetPixels[dest], alpha);
				}
			}
		}
	}
}

/** Draws the line under the chat messages. */
final class DrawArea {

	/** Draws a horizontal line of length pixels from (x, y) in rgb. */
	static final void drawHorizontalLine(int x, int y, int length, int rgb) {
		Drawable.fillRect(x, y, length, 1, rgb);
	}
}

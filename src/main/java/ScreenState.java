/** The switch from the title screen to the game frame. */
final class ScreenState {

	/**
	 * Called before the game frame is first drawn after the title screen: paints the window
	 * black, so no part of the title picture stays where the frame's images don't reach. The
	 * image buffers are kept as they are.
	 */
	static final void resetBuffers(byte check) {
		java.awt.Graphics graphics = WidgetRenderer.canvas.getGraphics();
		if (graphics != null) {
			graphics.setColor(java.awt.Color.black);
			graphics.fillRect(0, 0, 765, 503);
			graphics.dispose();
		}
	}
}

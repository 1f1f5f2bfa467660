import java.awt.Graphics;

/**
 * The chat box on the window: its blit, and the text shown when an item search finds nothing.
 */
final class ChatArea {

	static TextLabel noMatchText = StringTable.create("No items match", -10983);

	/**
	 * Paints the chat-box image (SideView.chatBoxImage) onto the canvas at (17, 357), between
	 * the frame strips left and right of it; on any failure it asks for a repaint instead.
	 */
	static final void refresh(int check) {
		try {
			Graphics graphics = WidgetRenderer.canvas.getGraphics();
			SideView.chatBoxImage.paint(-5917, 357, 17, graphics);
		} catch (Exception exception) {
			WidgetRenderer.canvas.repaint();
		}
	}
}

import java.awt.Graphics;

/**
 * Holds the server mode (modewhere: 0 live, 1 office, 2 local), the camera position, the item model
 * cache and the blit of the sidebar.
 */
final class Viewport {
	static int serverMode;
	/** The camera's y in scene units. */
	static int cameraY;
	/** The same camera y, as FileArchive.setCameraPosition writes it; goes once its callers use cameraY. */
	static int cameraZ;
	static int level;
	static int offsetX;
	static int hintTileY;
	static int viewState;
	static FileArchive archive;
	/** The item models, by item id (Npc). */
	static SceneRenderer2 modelCache = new SceneRenderer2(50);
	static TextLabel barelyLowerStyle = StringTable.create("@rd1@", -10983);

	/**
	 * Copies the sidebar buffer (InterfaceWidget.spriteCache) to the canvas at (553, 205), then makes
	 * the viewport buffer the drawing target again. A failed draw asks for a repaint instead.
	 */
	static final void update(int check) {
		try {
			Graphics g = WidgetRenderer.canvas.getGraphics();
			InterfaceWidget.spriteCache.paint(-5917, 205, 553, g);
			LabelTable.screenImage.clearPixels(-1);
		} catch (Exception ex) {
			WidgetRenderer.canvas.repaint();
		}
	}

	/** Updates a component whose content comes from the client; nothing is done here yet. */
	static final void updateWidget(byte check, InputDispatch component) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearViewport(byte check) {
		archive = null;
		modelCache = null;
		barelyLowerStyle = null;
	}
}

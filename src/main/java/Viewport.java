import java.awt.Graphics;

/**
 * Holds the server mode (modewhere: 0 live, 1 office, 2 local), the camera position, the item model
 * cache and the blit of the sidebar.
 */
final class Viewport {
	static int serverMode;
	/** The camera's y in scene units. */
	static int cameraY;
	static int hintTileY;
	static int viewState;
	static FileArchive archive;
	/** The item models, by item id (Npc). */
	static SceneRenderer2 modelCache = new SceneRenderer2(50);
	static TextLabel barelyLowerStyle = StringTable.create("@rd1@", -10983);

	/**
	 * Copies the sidebar buffer (InterfaceWidget.sidebarImage) to the canvas at (553, 205), then makes
	 * the viewport buffer the drawing target again. A failed draw asks for a repaint instead.
	 */
	static final void paintSidebar(int check) {
		try {
			Graphics g = WidgetRenderer.canvas.getGraphics();
			InterfaceWidget.sidebarImage.paint(-5917, 205, 553, g);
			LabelTable.screenImage.setAsTarget(-1);
		} catch (Exception ex) {
			WidgetRenderer.canvas.repaint();
		}
	}

	/**
	 * Fills a component whose content the client holds, by its content type: 1-100 and 701-800 are
	 * the names of friends 0-99 and 100-199, 101-200 and 801-900 their worlds (blank while
	 * offline), 401-500 the ignored names. A row past the end of its list is blank and offers no
	 * options (action type 0); a row in the list offers those of GameLoop.addListRowOptions (1).
	 */
	static final void updateWidget(byte check, InputDispatch component) {
		int type = component.contentType;
		if (type >= 1 && type <= 200 || type >= 701 && type <= 900) {
			int index = type <= 200 ? (type - 1) % 100 : (type - 701) % 100 + 100;
			boolean listed = index < EntityTable.friendCount;
			component.actionType = listed ? 1 : 0;
			if (!listed) {
				component.label = WorldRenderer.emptyTextAdjacent;
			} else if (type > 100 && type <= 200 || type > 800) {
				int world = SpriteDefinition.friendWorlds[index];
				component.label = world > 0 ? Clock.toLabel(world, 10) : WorldRenderer.emptyTextAdjacent;
			} else {
				component.label = LabelTable.friendDisplayNames[index];
			}
		}
		if (type >= 401 && type <= 500) {
			int index = type - 401;
			boolean listed = index < BufferFlusher.ignoreCount;
			component.actionType = listed ? 1 : 0;
			component.label = listed ? SceneBuilder.decodeBase37(-3, MapRegionLoader2.ignoredNames[index])
					.formatName(-14767) : WorldRenderer.emptyTextAdjacent;
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearViewport(byte check) {
		archive = null;
		modelCache = null;
		barelyLowerStyle = null;
	}
}

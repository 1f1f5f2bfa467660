import java.awt.Graphics;

/**
 * Holds the game key code of the key event being handled (keyCode, set by NodeCache.pollKey), and
 * the draws of the tab bar and of the full-screen interface.
 */
final class Settings {
	/** The game key code of the key taken from the key queue (85 delete, 84 enter, 80 tab). */
	static int keyCode;
	/** The name of a new item definition. */
	static TextLabel defaultSequence = StringTable.create("null", -10983);
	/** The text put before a number of at most eight digits when it is shortened (K). */
	static TextLabel tail = StringTable.create(" ", -10983);
	static int counter;
	static int packet72Count;

	/** The tab highlights: [0] for the top row, [1] for the bottom row (TitleScreen.load). */
	static Bitmap[] tabHighlights;
	/** The 14 tab icons, one per tab (TitleScreen.load). */
	static Bitmap[] tabIcons;

	/**
	 * Draws the two tab rows and paints them: tabs 0 to 6 into TopBar.topBarImage at (516,160),
	 * tabs 7 to 13 into RightBar.bottomBarImage at (496,466), in the 33 by 37 boxes from x 522 that
	 * FontSetC.clickTabs answers to. The selected tab and flashingTab (-1 for none) get their row's
	 * highlight; while noSidebarInterface is true each tab with an interface shows its icon.
	 */
	static final void drawTabs(int flashingTab, int check, int displayMode, int selectedTab, boolean noSidebarInterface) {
		drawRow(TopBar.topBarImage, 0, 6, 8, flashingTab, selectedTab, noSidebarInterface);
		drawRow(RightBar.bottomBarImage, 7, 26, 0, flashingTab, selectedTab, noSidebarInterface);
		try {
			Graphics g = WidgetRenderer.canvas.getGraphics();
			TopBar.topBarImage.paint(-5917, 160, 516, g);
			RightBar.bottomBarImage.paint(-5917, 466, 496, g);
		} catch (Exception _ex) {
			WidgetRenderer.canvas.repaint();
		}
	}

	/** Draws the row of seven tabs from firstTab into image, the first box at (x, y). */
	private static void drawRow(ConfigCache image, int firstTab, int x, int y, int flashingTab, int selectedTab,
			boolean noSidebarInterface) {
		image.setAsTarget(-1);
		Raster.clear();
		for (int tab = firstTab; tab < firstTab + 7; tab++) {
			int boxX = x + (tab - firstTab) * 33;
			if (tab == selectedTab || tab == flashingTab)
				tabHighlights[firstTab / 7].draw(boxX, y);
			if (noSidebarInterface && ActorRegistry.tabInterfaceIds[tab] != -1)
				tabIcons[tab].draw(boxX, y);
		}
	}

	/** The 765 x 503 image the full-screen interface is drawn into, made on the first state-35 frame. */
	static ConfigCache fullScreenImage;

	/**
	 * Draws the full-screen interface of state 35 (GameLoop.windowInterfaceId) over the whole window,
	 * the 765 x 503 area at (0, 0) that GameSession.buildMenu builds its menu over, in the
	 * viewport's component mode 0, then the open menu and the tooltip, as
	 * LocDefinition2.drawDebugOverlay does over the viewport.
	 */
	static final void drawFullScreen(int check) {
		if (fullScreenImage == null)
			fullScreenImage = ImageFactory.create(WidgetRenderer.canvas, 503, 765, false);
		fullScreenImage.setAsTarget(-1);
		Drawable.fillRect(0, 0, 765, 503, 0);
		GameActionHandler.animateComponents(GameLoop.windowInterfaceId, -1);
		WidgetRenderer.drawComponent(0, 765, -1, 0, 0, GameLoop.windowInterfaceId, (byte) 99, 503, 0);
		if (!ChunkTable.menuOpen) {
			GameSession.buildMenu(69);
			Tooltip.draw((byte) 120);
		} else {
			ChunkTable.drawMenu((byte) 91);
		}
		Graphics graphics = WidgetRenderer.canvas.getGraphics();
		fullScreenImage.paint(-5917, 0, 0, graphics);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearSettings(boolean check) {
		defaultSequence = null;
		tail = null;
		tabHighlights = null;
		tabIcons = null;
		fullScreenImage = null;
	}
}

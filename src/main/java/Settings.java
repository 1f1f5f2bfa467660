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

	/**
	 * Draws the tab bar: flashingTab blinks, selectedTab is highlighted, and the tab icons show only
	 * while noSidebarInterface is true. The tab art is drawn by the 2D part; nothing here yet.
	 */
	static final void drawTabs(int flashingTab, int check, int displayMode, int selectedTab, boolean noSidebarInterface) {
	}

	/** Draws the full-screen interface of state 35; the interface drawing is not here yet. */
	static final void openSettings(int check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearSettings(boolean check) {
		defaultSequence = null;
		tail = null;
	}
}

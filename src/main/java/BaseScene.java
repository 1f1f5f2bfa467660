/**
 * The node base: a doubly linked node that LinkedNodeList keeps in a circle around its head, plus
 * the shared statics the callers read from it.
 */
class BaseScene {
	static int alternatePort;
	static SceneRenderer2 itemSpriteCache = new SceneRenderer2(100);
	static int mode;
	static TextLabel muchHigherStyle = StringTable.create("@gr4@", -10983);
	/** Ticks since the last item action (ActiveWidget.highlightMode). */
	static int selectCycle;
	static TextLabel spacer = StringTable.create(" ", -10983);
	/** 1 while a spell chosen with its button (menu code 4) waits for its target, else 0. */
	static int spellSelectionState;

	BaseScene prev;
	BaseScene next;

	/**
	 * Takes the node out of its list by joining its neighbours; the node keeps no links.
	 */
	final void unlink(byte check) {
		if (prev != null) {
			prev.next = next;
			next.prev = prev;
			prev = null;
			next = null;
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearScene(byte check) {
		itemSpriteCache = null;
		muchHigherStyle = null;
		spacer = null;
	}
}

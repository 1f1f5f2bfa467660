/**
 * A first-in first-out queue of nodes, linked through their prev and next fields around a head
 * node. Also a holder of shared statics.
 */
final class FontSet {
	/** Set when the chat-settings bar must be drawn again. */
	static boolean chatDirty;
	/** Per camera axis, whether a server camera shake is active. */
	static boolean[] cameraModified = new boolean[5];
	static int cameraPitch = 128;
	static int itemNoticeCount;
	/** The top of the open menu. */
	static int menuX;
	/** The reflection-check requests waiting for their reply. */
	static FontSet resourceSink = new FontSet();
	static TextLabel slightlyLowerStyle = StringTable.create("@rd2@", -10983);

	private final BaseScene head = new BaseScene();

	FontSet() {
		head.next = head;
		head.prev = head;
	}

	FontSet(int capacity) {
		this();
	}

	/** Puts node at the back of the queue, taking it out of any list it was in. */
	final void add(BaseScene node, int check) {
		if (node.prev != null) {
			node.unlink((byte) 39);
		}
		node.next = head;
		node.prev = head.prev;
		node.prev.next = node;
		head.prev = node;
	}

	final void registerKinds(BaseScene node, byte check) {
		add(node, check);
	}

	/** Takes the node at the front of the queue, or null when it is empty. */
	final BaseScene take(int check) {
		BaseScene node = head.next;
		if (node == head) {
			return null;
		}
		node.unlink((byte) 39);
		return node;
	}

	/**
	 * Called once a frame for the queued reflection checks. No reply packet for them is known, so
	 * nothing is sent.
	 */
	static final void tick(boolean check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearFonts(int check) {
		cameraModified = null;
		resourceSink = null;
		slightlyLowerStyle = null;
	}
}

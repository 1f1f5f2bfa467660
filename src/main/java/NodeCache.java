/**
 * The key queue that the key listener (BufferFlusher) fills and the text fields drain through
 * pollKey, plus the update server's primary port, the region terrain file ids and the item-search
 * results.
 */
final class NodeCache {
	/** The update server's primary port (40000 + world, or 43594 on live). */
	static int primaryPort;
	/** The item-search results: lower-cased item names (ids in GameStateReset.searchResultIds). */
	static TextLabel[] searchResults = new TextLabel[100];
	/** The terrain file id of each region of the scene, -1 for none. */
	static int[] terrainFileIds;
	static FileArchive archive;
	static TextLabel suffixLabel = StringTable.create(" ", -10983);
	static int base, current, gauge, jump;

	private static final int[] queuedCodes = new int[128];
	private static final int[] queuedChars = new int[128];
	private static int head;
	private static int tail;

	/** Queues one key press (game key code and character); a full queue drops it. */
	static final synchronized void pushKey(int code, int ch) {
		int next = (tail + 1) & 127;
		if (next != head) {
			queuedCodes[tail] = code;
			queuedChars[tail] = ch;
			tail = next;
		}
	}

	/**
	 * Takes the next queued key into Settings.keyCode, Entity.keyChar and Entity.typedChar. False
	 * when the queue is empty.
	 */
	static final synchronized boolean pollKey(boolean check) {
		if (head == tail) {
			return false;
		}
		Settings.keyCode = queuedCodes[head];
		Entity.keyChar = queuedChars[head];
		Entity.typedChar = queuedChars[head];
		head = (head + 1) & 127;
		return true;
	}

	/** A step of the map build; nothing is left for it to do here. */
	static final void prepare(int check, boolean flag) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearNodes(byte check) {
		searchResults = null;
		terrainFileIds = null;
		archive = null;
		suffixLabel = null;
	}
}

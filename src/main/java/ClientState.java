/**
 * Update-server stream state (the XOR key, the idle time, which table the current reply came
 * from) and some drawing state.
 */
final class ClientState {
	/** XOR key of the update-server stream; 0 means plain. */
	static byte xorKey;
	static int idleMillis;
	/** True when the reply being read answers a request sent from RequestQueues.queue. */
	static boolean fromCache;
	/** The chat crowns. */
	static Bitmap[] crownIcons;
	static Bitmap backgroundImage;
	static boolean cameraDirty;
	static SceneRenderer2 current;
	static int modeFlag;
	static int overlayState;
}

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node cache of fixed capacity: objects are kept by key, and once it is full the one used
 * least recently is dropped. Also a holder of shared statics.
 */
final class SceneRenderer2 {
	/** Set when the whole screen must be drawn again. */
	static boolean fullRedraw;
	/** The bytes of a song waiting for the current one to fade out. */
	static byte[] pendingData;
	static int markFlag;
	static byte[][][] overlayShapes;
	static TextLabel redrawMessage = StringTable.create("Whole screen drawn", -10983);
	/** The base-37 name of the player a private message is being written to. */
	static long targetNameHash;
	static TextLabel dividerName = StringTable.create("panel_divider", -10983);
	static TextLabel topLeftName = StringTable.create("frame_corner_top_left", -10983);
	/** The camera yaw of the game view (FileArchive.setCameraPosition, packet 253), 0 to 2047. */
	static int cameraYaw;
	static int amount, base, current, delta, flags, gauge, height, number, quota, step, tick, usage,
			width;

	private final Map<Long, Object> entries;

	SceneRenderer2(final int capacity) {
		entries = new LinkedHashMap<Long, Object>(16, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry<Long, Object> eldest) {
				return size() > capacity;
			}
		};
	}

	/** The object kept under key, or null. */
	final synchronized Object get(int check, long key) {
		return entries.get(key);
	}

	/** Keeps value under key, replacing what was there. */
	final synchronized void put(byte check, Object value, long key) {
		entries.put(key, value);
	}

	final Object lookup(int check, long key) {
		return get(check, key);
	}

	final void store(byte check, Object value, long key) {
		put(check, value, key);
	}

	final synchronized void remove(int check, long key) {
		entries.remove(key);
	}

	/** Empties the cache. */
	final synchronized void reset(boolean check) {
		entries.clear();
	}

	final void refresh(boolean check) {
		reset(check);
	}

	final void release() {
		reset(true);
	}

	/**
	 * True when the component's conditions hold, so that it shows in its active colours and
	 * sprite. A component with no conditions is never active.
	 */
	static final boolean meetsRequirements(InputDispatch component, int check) {
		return component.conditionsMet();
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearStatics(int check) {
		pendingData = null;
		overlayShapes = null;
		redrawMessage = null;
		dividerName = null;
		topLeftName = null;
	}
}

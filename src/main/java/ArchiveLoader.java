/**
 * Holds shared static state: text labels built once at class load, call counters, 256 archive
 * slots and a 100-entry id array, plus three helpers. matchesState compares a value with one of
 * three hover fields chosen by type, while loadDefinition and loadSpriteFile fetch bytes from an
 * archive and decode them, the first through a cache. Each method rethrows a RuntimeException
 * through MapRegionLoader2.wrapException, tagged with its arguments.
 */
final class ArchiveLoader {

	private static TextLabel skillKey;
	/**
	 * Incremented on every loadSpriteFile call, including calls whose file is not available.
	 */
	static int loadAttempts;
	private static TextLabel worldFullLabel;
	static int checkCount;
	static TextLabel crossName;
	static int packetSize;
	static int flushCount;
	static Icon musicBackend;
	static int[] sequence;
	static TextLabel skillPrefix;
	/**
	 * Counts every loadDefinition call, cache hits included.
	 */
	static int fetchCount;
	static Canvas2[] archives;
	static ConfigCache leftFlames;
	static TextLabel worldFullText;
	static long[] recentMessageIds;

	/**
	 * Type 0 compares with GameActionHandler.viewHoverWidget, 1 with ByteSource.hoverWidget, and 2 or 3
	 * with ArchiveLoader2.lastHoverIndex. Other types never match, and a positive flag also clears
	 * worldFullLabel.
	 */
	final static boolean matchesState(int value, byte flag, int type) {
		try {
			if (flag > 0) {
				worldFullLabel = null;
			}
			checkCount++;
			if (type == 0 && value == GameActionHandler.viewHoverWidget) {
				return true;
			}
			if (type == 1 && value == ByteSource.hoverWidget) {
				return true;
			}
			// Comparing the complements is the same as comparing the values, so types 2 and 3 test
			// the same field.
			if ((type == 2 || type == 3) && ~value == ~ArchiveLoader2.lastHoverIndex) {
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("ad.B(").append(value).append(',').append(flag).append(',').append(type).append(')').toString());
		}
	}

	static {
		skillKey = StringTable.create("skill)2", -10983);
		crossName = StringTable.create("cross", -10983);
		packetSize = 0;
		archives = new Canvas2[256];

		sequence = new int[] {
			8, 11, 4, 6, 9, 7, 10
		};
		// These two assignments copy references, so when worldFullLabel is later set to null,
		// worldFullText still holds the label.
		skillPrefix = skillKey;
		worldFullLabel = StringTable.create("This world is full)3", -10983);
		worldFullText = worldFullLabel;
		recentMessageIds = new long[100];
	}

	public static void clearAll(int check) {
		try {
			// Releases the class's static arrays and labels. After this, code that reads archives,
			// sequence or the labels sees null.
			recentMessageIds = null;
			musicBackend = null;
			worldFullLabel = null;
			archives = null;
			worldFullText = null;
			skillKey = null;
			crossName = null;
			skillPrefix = null;
			leftFlames = null;
			sequence = null;
			if (check != 1) {
				clearAll(54);
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("ad.A(").append(check).append(')').toString());
		}
	}

	final static SpriteDefinition loadDefinition(int check, int id) {
		try {
			fetchCount++;
			SpriteDefinition cached = (SpriteDefinition) PacketNode.definitionCache.get(107, id);
			if (cached != null) {
				return cached;
			}
			byte[] data = GameState.definitionArchive.fetchFile(12, true, id);
			if (check != 9) {
				loadDefinition(-52, 95);
			}
			cached = new SpriteDefinition();
			// When the archive returns no bytes, the definition keeps its defaults but is still
			// cached, so later calls for this id return that blank object and do not fetch again.
			if (data != null) {
				cached.decodeAll(new PacketBuffer(data), 115);
			}
			cached.updateFlags(check + 96);
			PacketNode.definitionCache.put((byte) 123, cached, id);
			return cached;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("ad.D(").append(check).append(',').append(id).append(')').toString());
		}
	}

	final static boolean loadSpriteFile(int fileId, int check, FileArchive fileArchive, int groupId) {
		try {
			loadAttempts++;
			if (check != 29066) {
				recentMessageIds = null;
			}
			byte[] archiveData = fileArchive.fetchFile(groupId, true, fileId);
			// Null data means the file could not be fetched, so false is returned and nothing is
			// decoded.
			if (archiveData == null) {
				return false;
			}
			// With check 29066, the value that leaves recentMessageIds untouched, decodeSprites
			// receives 24507.
			MapRegionLoader2.decodeSprites(check - 4559, archiveData);
			return true;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("ad.C(").append(fileId).append(',').append(check).append(',').append(fileArchive != null ? "{...}" : "null").append(',').append(groupId).append(')').toString());
		}
	}

}

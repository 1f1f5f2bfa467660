/**
 * An archive (0 to 11) of the disk cache that fills itself. The master table (fill) gives the CRC
 * of its reference table; the reference table gives each group's CRC and version. Tables and
 * groups are read through the AsyncLoader worker, checked, and fetched from the update server when
 * they are missing or stale; what is fetched is written back to disk. A stored group carries its
 * version in two bytes after the container.
 */
final class Canvas2 extends FileArchive {
	/** The config archive (NPC definitions). */
	static FileArchive archive;
	static int crossType;
	/** The name an item definition starts with. */
	static TextLabel defaultSequence = StringTable.create("null", -10983);
	/** The plane offset of the scene. */
	static int lineCount;
	static int maxIndex;
	/** The largest count of missing map files seen while loading a region. */
	static int maxMissingMapFiles;

	private final int archiveId;
	/** This archive's disk store, or null without a disk cache. */
	private final SectorStore store;
	/** 0 waiting for the master table, 1 reading the table from disk, 2 fetching it, 3 loaded. */
	private int tableState;
	private int tableCrc;
	/** Per group: 0 nothing asked, 1 disk read pending, 2 fetch pending. */
	private byte[] groupStates;

	Canvas2(int archiveId, SectorStore store) {
		super(false, false);
		this.archiveId = archiveId;
		this.store = store;
	}

	/** True once the reference table is loaded. */
	final boolean isReady() {
		return tableState == 3;
	}

	/** The share of groups on hand, 0 to 100. */
	final int percentLoaded() {
		if (tableState != 3) {
			return 0;
		}
		int total = 0;
		int loaded = 0;
		for (int group = 0; group < groupCounts.length; group++) {
			if (groupCounts[group] > 0) {
				total++;
				if (files[group] != null) {
					loaded++;
				}
			}
		}
		return total == 0 ? 100 : loaded * 100 / total;
	}

	/**
	 * Takes the CRC of the reference table from the master table and starts loading the table,
	 * from disk when there is a disk cache.
	 */
	final void fill(int check, int tableCrc) {
		this.tableCrc = tableCrc;
		if (tableState != 0) {
			return;
		}
		if (ConstantsTable.cacheStore != null) {
			tableState = 1;
			queueRead(ConstantsTable.cacheStore, archiveId);
		} else {
			tableState = 2;
			queueFetch(255, archiveId, tableCrc, 0);
		}
	}

	/**
	 * Takes a finished disk read if it is this archive's; false if it belongs to another. A table
	 * or group that is absent or fails its CRC or version check is fetched instead.
	 */
	final boolean readFinished(AsyncRequest request) {
		byte[] data = request.data;
		if (request.source == ConstantsTable.cacheStore && request.position == archiveId && tableState == 1) {
			if (data != null && SceneBuilder.crc32(0, data.length, data, (byte) 39) == tableCrc) {
				loadTable(data);
			} else {
				tableState = 2;
				queueFetch(255, archiveId, tableCrc, 0);
			}
			return true;
		}
		if (request.source != store || store == null) {
			return false;
		}
		int group = (int) request.position;
		if (groupStates == null || group >= groupStates.length || groupStates[group] != 1) {
			return true;
		}
		if (data != null && data.length > 2 && SceneBuilder.crc32(0, data.length - 2, data, (byte) 39) == fileSizes[group]
				&& ((data[data.length - 2] & 0xff) << 8 | data[data.length - 1] & 0xff) == (groupFlags[group] & 0xffff)) {
			groupStates[group] = 0;
			files[group] = data;
		} else {
			groupStates[group] = 2;
			queueFetch(archiveId, group, fileSizes[group], 2);
		}
		return true;
	}

	/**
	 * Takes a container fetched from the update server (its CRC already checked): the reference
	 * table when table is set, else a group, whose last two bytes get the group's version. Both are
	 * written back to disk.
	 */
	final void decode(byte[] data, int group, boolean table, boolean fromCache, int check) {
		if (table) {
			if (tableState == 2) {
				loadTable(data);
				if (ConstantsTable.cacheStore != null) {
					client.enqueueResponse(data, archiveId, (byte) 100, ConstantsTable.cacheStore);
				}
			}
			return;
		}
		if (groupStates == null || group >= groupStates.length) {
			return;
		}
		int version = groupFlags[group];
		data[data.length - 2] = (byte) (version >> 8);
		data[data.length - 1] = (byte) version;
		groupStates[group] = 0;
		files[group] = data;
		if (store != null) {
			client.enqueueResponse(data, group, (byte) 100, store);
		}
	}

	/** Asks for a missing group: from disk first, else from the update server. */
	@Override
	void markRequested(int mode, int group) {
		if (mode != 255 || tableState != 3 || group < 0 || group >= groupStates.length || files[group] != null
				|| groupStates[group] != 0) {
			return;
		}
		if (store != null) {
			groupStates[group] = 1;
			queueRead(store, group);
		} else {
			groupStates[group] = 2;
			queueFetch(archiveId, group, fileSizes[group], 2);
		}
	}

	/** loadIndexedEntry names a group by name: it is asked for ahead of its use. */
	@Override
	void setRetainData(boolean retain, int group) {
		super.setRetainData(retain, group);
		if (!retain) {
			markRequested(255, group);
		}
	}

	private void loadTable(byte[] data) {
		loadIndex(false, data);
		groupStates = new byte[files.length];
		tableState = 3;
	}

	private static void queueRead(SectorStore source, int id) {
		AsyncRequest request = new AsyncRequest();
		request.mode = 1;
		request.position = id;
		request.source = source;
		synchronized (CollisionMap.requestQueue) {
			CollisionMap.requestQueue.insertBeforeHead(request, (byte) 79);
		}
		FileArchive.resetTimeout((byte) 60);
	}

	/** Queues a request for archive, group; the reply must have CRC checksum. */
	private void queueFetch(int archive, int group, int checksum, int versionBytes) {
		ResourceRequest request = new ResourceRequest();
		request.key = (long) archive << 16 | group;
		request.checksum = checksum;
		request.versionBytes = versionBytes;
		request.archive = this;
		RequestQueues.queue.put((byte) -43, request, request.key);
		PendingCounters.waiting++;
	}

	/** Asks the update server for the master table, which then calls fill on every archive. */
	static final void requestMasterTable() {
		ResourceRequest request = new ResourceRequest();
		request.key = 0xff00ffL;
		RequestQueues.queue.put((byte) -43, request, request.key);
		PendingCounters.waiting++;
	}

	/**
	 * The step between loading the regions and finishing the scene. Nothing is left to do here:
	 * HeightBuffer.decodeRegionTerrain already set the terrain collision and SceneFinalizer.finish builds the
	 * floors into the scene.
	 */
	static final void drawSlice(CollisionMap[] planes, CollisionMap2 scene, int check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void resetCanvas(int check) {
		archive = null;
		defaultSequence = null;
	}
}

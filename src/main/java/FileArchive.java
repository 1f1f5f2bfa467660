/*
 * Holds a grouped archive: loadIndex decompresses an index that lists group ids, per-group ints,
 * entry ids and optional name hashes, and sizes every per-group table from the largest group id.
 * Raw group bytes sit in files. decodeGroup deciphers them when given a key, decompresses them and
 * splits them into entries in chunks. The getters then hand entries out by id or by hashed name,
 * and call markRequested whenever a group's raw bytes are absent. loadIndex must succeed before
 * any getter, since chunks and files stay null until then. The class also carries static helpers
 * for camera placement, terrain height, item sprites, level styles, listener removal and a loader
 * thread.
 */
import java.awt.Component;

abstract class FileArchive {
	/** The height above the tile of the hint arrow over a spot (0, 64 or 128). */
	static int hintOffsetY;
	static Object[] slots = new Object[100];
	static int amount, base, bound, capacity, current, delta, depth, flags, frame, gauge, group, hits, joints, jump,
			level, offsetX, offsetY, offsetZ, order, quota, range, rate, scale, spanX, spanY, spanZ, width;
	static int countC;
	static int countBuild;
	static int countB;
	static int countClear;
	/**
	 * One int per group, indexed by group id and read from the index just after the name hashes;
	 * decodeGroup puts it into its error message.
	 */
	int[] fileSizes;
	static int countRefresh;
	static int countRotate;
	static boolean ready;
	static int countMA;
	static int countV;
	/**
	 * For each group id, the entry ids in index order, rebuilt from running deltas; decodeGroup
	 * uses them to place each decoded entry in its slot.
	 */
	private int[][] groupFileIds;
	int[] groupFlags;
	/**
	 * Group ids in index order, rebuilt by summing deltas, so they can skip numbers; isComplete
	 * walks this list.
	 */
	private int[] groupIds;
	static TextLabel[] chatMessages;
	static int countP;
	/**
	 * Decoded entries as chunks[groupId][entryId]. Each group's row has maxFileId + 1 slots, so
	 * skipped entry ids leave null holes.
	 */
	private byte[][][] chunks;
	static int countIA;
	static int countT;

	public static void clearCaches(byte check) {
		try {
			chatMessages = null;
			// Only -118 clears the other static caches. Every other value clears just chatMessages.
			if (check != -118) {
				return;
			}
			terrainData = null;
			pendingStream = null;
			logoName = null;
			lookupTable = null;
			spriteCache = null;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.U(" + check + ')');
		}
	}

	final byte[] fetchFile(int groupId, boolean load, int fileIndex) {
		try {
			countP++;
			if (!load) {
				return null;
			}
			return getFileBytes(fileIndex, (byte) 115, null, groupId);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.P(" + groupId + ',' + load + ',' + fileIndex + ')');
		}
	}

	/**
	 * Looks up a group by name hash. It returns at once when the lookup gives a negative slot;
	 * otherwise it passes the slot on with retain false.
	 */
	final void loadIndexedEntry(TextLabel label, int cache) {
		try {
			int cacheIndex = 38 / ((-4 - cache) / 62);
			label = label.normalize((byte) 81);
			int slot = groupNameIndex.findValue(label.nameHash((byte) 103), -1);
			countRefresh++;
			if (~slot > -1) {
				return;
			}
			setRetainData(false, slot);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.NA(" + (label != null ? "{...}" : "null") + ',' + cache + ')');
		}
	}

	static final void resetTimeout(byte check) {
		try {
			countB++;
			int cacheIndex = 14 % ((check - -85) / 38);
			// Reading and resetting the countdown under one lock stops two callers from both
			// seeing zero and starting two loader threads.
			synchronized (PendingIndex.lock) {
				// A new AsyncLoader thread starts only when the countdown has reached zero, that
				// is, when no loader is running. Every call then pushes the countdown back to 600.
				if (~ContextMenu.workerCountdown == -1) {
					IntHashTable.platform.startThread(new AsyncLoader(), 0, 5);
				}
				ContextMenu.workerCountdown = 600;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.HA(" + check + ')');
		}
	}

	/**
	 * With retain true, it turns on the release-after-read behaviour used by getFileBytes; it
	 * never turns that behaviour back off.
	 */
	void setRetainData(boolean retain, int unused) {
		try {
			if (retain) {
				retainData = true;
			}
			countSetE++;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.B(" + retain + ',' + unused + ')');
		}
	}

	/**
	 * Reports whether every listed group has raw bytes. Any value but -1 also sets discardOnLoad,
	 * so raw bytes are dropped once decoded.
	 */
	final boolean isComplete(int mode) {
		boolean debugFlag = client.debugFlag;
		try {
			if (mode != -1) {
				discardOnLoad = true;
			}
			countFlag++;
			boolean complete = true;
			int state = debugFlag ? 0 : 1;
			int index = 0;
			do {
				if (state != 0) {
					if (index >= groupIds.length) {
						break;
					}
					state = 0;
				}
				int groupId = groupIds[index];
				if (files[groupId] == null) {
					// For mode -1, mode ^ 0xffffff00 is 0xff, or 255, the only mode for which
					// markRequested counts the call.
					markRequested(mode ^ 0xffffff00, groupId);
					// Checked again because markRequested can be overridden to fill
					// files[groupId]; only a group still missing afterwards makes the result
					// false.
					if (files[groupId] == null) {
						complete = false;
					}
				}
				index++;
				state = 1;
			} while (true);
			return complete;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.S(" + mode + ')');
		}
	}

	/**
	 * Decodes one group into its entry slots. It gives false only when the raw bytes are missing,
	 * and true once every entry is present.
	 */
	private final boolean decodeGroup(int[] xteaKey, byte flag, int groupId) {
		try {
			countJA++;
			if (files[groupId] == null) {
				return false;
			}
			int[] entryIds = groupFileIds[groupId];
			int entryCount = groupCounts[groupId];
			boolean allPresent = true;
			byte[][] entries = chunks[groupId];
			int entry = 0;
			// An entry already in chunks means an earlier decode filled the group, so the raw
			// bytes are not unpacked again.
			while (~entry > ~entryCount) {
				if (entries[entryIds[entry]] == null) {
					allPresent = false;
					break;
				}
				entry++;
			}
			int cacheIndex = flag <= 34 ? decodeGroup(null, (byte) -128, 96) ? 1 : 0 : 0;
			if (allPresent) {
				return true;
			}
			byte[] raw;
			// Without a key the stored bytes are used as they are. With a key, a copy is
			// deciphered so that files[groupId] keeps its enciphered form for a later decode.
			if (xteaKey == null || ~xteaKey[0] == -1 && xteaKey[1] == 0 && xteaKey[2] == 0 && xteaKey[3] == 0) {
				raw = files[groupId];
			} else {
				raw = new byte[files[groupId].length];
				ArrayUtil.copy(files[groupId], 0, raw, 0, raw.length);
				PacketBuffer rawBuffer = new PacketBuffer(raw);
				rawBuffer.decipherXtea((byte) 78, rawBuffer.data.length, xteaKey, 5);
			}
			byte[] decoded;
			try {
				decoded = Clock.decompress((byte) 98, raw);
			} catch (RuntimeException e) {
				throw MapRegionLoader2.wrapException(e, "T3 - " + (xteaKey != null) + "," + groupId + "," + raw.length + "," + WidgetRenderer.checksum(raw.length, raw, (byte) 52) + "," + WidgetRenderer.checksum(raw.length - 2, raw, (byte) 52) + "," + fileSizes[groupId] + "," + checksum);
			}
			// Dropping the raw bytes saves memory, but after clearFiles or clearGroup the group
			// can only be decoded again once files[groupId] is refilled.
			if (discardOnLoad) {
				files[groupId] = null;
			}
			if (entryCount > 1) {
				// The last byte holds the chunk count; the chunk size table sits before it.
				int length = decoded.length;
				length--;
				int chunkCount = decoded[length] & 0xff;
				// The table holds chunkCount * entryCount ints. Example: 25 data bytes, two
				// entries, one chunk give length 34, so length is 33 after the decrement,
				// chunkCount is 1 and the table starts at 33 - 8 = 25.
				int sizesOffset = length - chunkCount * entryCount * 4;
				PacketBuffer buffer = new PacketBuffer(decoded);
				buffer.position = sizesOffset;
				int[] sizes = new int[entryCount];
				for (int chunk = 0; ~chunk > ~chunkCount; chunk++) {
					int chunkSize = 0;
					// Within a chunk each int is a delta from the previous entry's chunk size.
					// Deltas 10 then 5 give 10 and 15 bytes, so sizes becomes [10, 15].
					for (int entryIndex = 0; entryCount > entryIndex; entryIndex++) {
						int delta = buffer.readInt(-708753192);
						chunkSize += delta;
						sizes[entryIndex] += chunkSize;
					}
				}
				// Entries already present are kept rather than reallocated. sizes then resets to
				// zero so the second pass can use it as each entry's write position.
				for (int entryIndex = 0; ~entryIndex > ~entryCount; entryIndex++) {
					if (entries[entryIds[entryIndex]] == null) {
						entries[entryIds[entryIndex]] = new byte[sizes[entryIndex]];
					}
					sizes[entryIndex] = 0;
				}
				int offset = 0;
				buffer.position = sizesOffset;
				// The second pass reads the same table again, this time copying each chunk's bytes
				// in turn from the start of decoded into the matching entry.
				for (int chunk = 0; ~chunk > ~chunkCount; chunk++) {
					int chunkSize = 0;
					for (int entryIndex = 0; ~entryIndex > ~entryCount; entryIndex++) {
						int delta = buffer.readInt(-708753192);
						chunkSize += delta;
						ArrayUtil.copy(decoded, offset, entries[entryIds[entryIndex]], sizes[entryIndex], chunkSize);
						offset += chunkSize;
						sizes[entryIndex] += chunkSize;
					}
				}
				return true;
			}
			// With a single entry there is no size table, so the whole decompressed buffer becomes
			// that entry.
			entries[entryIds[0]] = decoded;
			return true;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.JA(" + (xteaKey != null ? "{...}" : "null") + ',' + flag + ',' + groupId + ')');
		}
	}

	/**
	 * Returns one decoded entry, decoding the group on demand. It gives null on an out-of-range
	 * id, on any key other than 18054, or if the group still cannot be decoded. Unlike
	 * getFileBytes it never releases the entry after reading.
	 */
	final byte[] getEntry(int fileIndex, int key, int groupId) {
		try {
			countMA++;
			if (groupId < 0 || ~groupId <= ~chunks.length || chunks[groupId] == null || ~fileIndex > -1 || fileIndex >= chunks[groupId].length) {
				return null;
			}
			if (key != 18054) {
				return null;
			}
			// The first decode attempt fails only when raw bytes are absent, so markRequested is
			// given a chance to supply them before the single retry.
			if (chunks[groupId][fileIndex] == null && !decodeGroup(null, (byte) 38, groupId)) {
				markRequested(255, groupId);
				if (!decodeGroup(null, (byte) 109, groupId)) {
					return null;
				}
			}
			return chunks[groupId][fileIndex];
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.MA(" + fileIndex + ',' + key + ',' + groupId + ')');
		}
	}

	/**
	 * Gives the sole entry by one index. With just one group the index picks the entry in group 0;
	 * when group index has one slot it gives that slot. In any other case it throws a wrapped
	 * exception.
	 */
	final byte[] getSingleEntry(int check, int index) {
		try {
			countGet++;
			if (chunks.length == 1) {
				return fetchFile(0, true, index);
			}
			if (chunks[index].length == 1) {
				return fetchFile(index, true, 0);
			}
			if (check != 15970) {
				selectStyleByDistance(-37, 103, 59);
			}
			throw new RuntimeException();
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.AA(" + check + ',' + index + ')');
		}
	}

	/**
	 * Like getEntry, but the caller's XTEA key is passed to decodeGroup.
	 */
	final byte[] getFileBytes(int fileIndex, byte check, int[] keys, int groupId) {
		try {
			if (check < 76) {
				clearGroup(true, -99);
			}
			countPA++;
			if (groupId < 0 || ~groupId <= ~chunks.length || chunks[groupId] == null || fileIndex < 0 || chunks[groupId].length <= fileIndex) {
				return null;
			}
			if (chunks[groupId][fileIndex] == null && !decodeGroup(keys, (byte) 103, groupId)) {
				markRequested(255, groupId);
				if (!decodeGroup(keys, (byte) 127, groupId)) {
					return null;
				}
			}
			byte[] bytes = chunks[groupId][fileIndex];
			// With retainData set, each entry is handed out once and its slot is cleared. A later
			// call decodes it again from files, as long as those bytes are still held.
			if (retainData) {
				chunks[groupId][fileIndex] = null;
			}
			return bytes;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.PA(" + fileIndex + ',' + check + ',' + (keys != null ? "{...}" : "null") + ',' + groupId + ')');
		}
	}

	final void loadIndex(boolean z, byte[] data) {
		try {
			countIA++;
			// The checksum covers the compressed index bytes as received, not the decompressed
			// form.
			checksum = WidgetRenderer.checksum(data.length, data, (byte) 52);
			PacketBuffer buffer = new PacketBuffer(Clock.decompress((byte) 98, data));
			int header = buffer.readOptionalUnsignedByte(true);
			// The index is read only when its first byte is 5. Any other value returns before
			// anything is allocated, so all tables keep their earlier values.
			if (~header != -6) {
				return;
			}
			int hasNames = buffer.readOptionalUnsignedByte(!z);
			groupCount = buffer.readShortBE(-1);
			groupIds = new int[groupCount];
			int groupId = 0;
			int maxGroupId = -1;
			// Group ids are running sums. Deltas 0, 1, 3 give ids 0, 1, 4, so maxGroupId is 4 and
			// each per-group array gets 5 slots, with ids 2 and 3 left empty.
			for (int i = 0; ~groupCount < ~i; i++) {
				groupIds[i] = groupId += buffer.readShortBE(-1);
				if (~maxGroupId > ~groupIds[i]) {
					maxGroupId = groupIds[i];
				}
			}
			files = new byte[1 + maxGroupId][];
			// -~x equals x + 1, so this array is the same size as the others.
			groupFlags = new int[-~maxGroupId];
			if (z) {
				groupNameHashes = null;
			}
			chunks = new byte[1 + maxGroupId][][];
			groupFileIds = new int[1 + maxGroupId][];
			fileSizes = new int[1 + maxGroupId];
			groupCounts = new int[-~maxGroupId];
			// The sections after the group ids must be read in this order: name hashes if flagged,
			// then fileSizes, flags, entry counts, entry ids and entry name hashes. Reordering
			// them shifts every later read.
			if (~hasNames != -1) {
				groupNameHashes = new int[1 + maxGroupId];
				for (int i = 0; ~i > ~groupCount; i++) {
					groupNameHashes[groupIds[i]] = buffer.readInt(-708753192);
				}
				groupNameIndex = new IntHashTable(groupNameHashes);
			}
			for (int i = 0; ~i > ~groupCount; i++) {
				fileSizes[groupIds[i]] = buffer.readInt(-708753192);
			}
			for (int i = 0; ~groupCount < ~i; i++) {
				groupFlags[groupIds[i]] = buffer.readInt(-708753192);
			}
			for (int i = 0; i < groupCount; i++) {
				groupCounts[groupIds[i]] = buffer.readShortBE(-1);
			}
			for (int i = 0; groupCount > i; i++) {
				int fileId = 0;
				int group = groupIds[i];
				int count = groupCounts[group];
				groupFileIds[group] = new int[count];
				int maxFileId = -1;
				for (int file = 0; count > file; file++) {
					int id = fileId += buffer.readShortBE(-1);
					groupFileIds[group][file] = id;
					if (maxFileId < id) {
						maxFileId = id;
					}
				}
				// Each row is sized by the largest entry id, not by the entry count, so
				// getFileCount reports slots rather than present entries.
				chunks[group] = new byte[1 + maxFileId][];
			}
			if (~hasNames != -1) {
				fileNameIndexes = new IntHashTable[1 + maxGroupId];
				fileNameHashes = new int[1 + maxGroupId][];
				for (int i = 0; ~groupCount < ~i; i++) {
					int group = groupIds[i];
					int count = groupCounts[group];
					fileNameHashes[group] = new int[chunks[group].length];
					for (int file = 0; ~count < ~file; file++) {
						// Hashes are stored by entry id, not by position, so fileNameHashes[group] has
						// gaps where ids are skipped.
						fileNameHashes[group][groupFileIds[group][file]] = buffer.readInt(-708753192);
					}
					fileNameIndexes[group] = new IntHashTable(fileNameHashes[group]);
				}
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.IA(" + z + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	static final void setCameraPosition(int yaw, int focusY, int focusX, int pitch, int check, int distance, int focusZ) {
		try {
			if (check >= -51) {
				removeListeners((Component) null, 43);
			}
			countRotate++;
			// Angles are masked to 0..2047, so the negated pitch and yaw wrap into table range.
			// For example, pitch 512 becomes index 1536.
			int pitchIndex = 0x7ff & -pitch + 2048;
			int yawIndex = 0x7ff & 2048 + -yaw;
			int sx = 0;
			int sy = 0;
			int sz = distance;
			if (~pitchIndex != -1) {
				int cosPitch = Model.cosTable[pitchIndex];
				int sinPitch = Model.sinTable[pitchIndex];
				// Java uses only the low five bits of a shift count. Each shift in this method is
				// therefore by 16, which scales the fixed-point sine and cosine products back
				// down.
				int newSy = sy * cosPitch - sz * sinPitch >> 1497284464;
				sz = sy * sinPitch - -(cosPitch * sz) >> -2090512048;
				sy = newSy;
			}
			if (yawIndex != 0) {
				int sinYaw = Model.sinTable[yawIndex];
				int cosYaw = Model.cosTable[yawIndex];
				int newSx = cosYaw * sx + sinYaw * sz >> 76303792;
				sz = -(sx * sinYaw) + sz * cosYaw >> 1417289360;
				sx = newSx;
			}
			// The offset starts as (0, 0, distance). With pitch and yaw both 0, Viewport.cameraY
			// is focusY - distance and the other two coordinates pass through unchanged.
			ByteSource.cameraZ = focusZ + -sy;
			Viewport.cameraY = -sz + focusY;
			CollisionMap.cameraX = -sx + focusX;
			FontSet.cameraPitch = pitch;
			SceneRenderer2.cameraYaw = yaw;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.R(" + yaw + ',' + focusY + ',' + focusX + ',' + pitch + ',' + check + ',' + distance + ',' + focusZ + ')');
		}
	}

	static int lastTick = 0;
	static byte[][] terrainData;
	private int[][] fileNameHashes;
	int[] groupCounts;
	static int countLen;
	static int countFlag;
	static int countGet;
	static int countD;
	int checksum;
	static int countN;
	static int countDA;
	static int countF;
	private boolean retainData;
	static int countO;
	static int countJA;
	static int countW;
	static ConfigCache pendingStream;
	static int countLA;
	static TextLabel spriteCache;
	static int countGA;
	static int lastIndex;
	static TextLabel logoName;
	private int groupCount;
	private IntHashTable[] fileNameIndexes;
	byte[][] files;
	static int countOA;
	static int countM;
	private IntHashTable groupNameIndex;
	static int[] lookupTable;
	private boolean discardOnLoad;
	static int projectedX;
	static int countEA;
	static int countSetE;
	static int countPA;
	private int[] groupNameHashes;

	static {
		chatMessages = new TextLabel[100];
		lastIndex = -1;
		logoName = StringTable.create("logo", -10983);
		spriteCache = StringTable.create(")1", -10983);
		projectedX = -1;
		ready = false;
		lookupTable = new int[256];
	}

	/**
	 * Always removes the key listener, and the focus listener only when mode is 32. A null
	 * component ends in a wrapped exception.
	 */
	static final void removeListeners(Component component, int mode) {
		try {
			countM++;
			component.removeKeyListener(MapRegionLoader2.inputListener);
			if (mode != 32) {
				return;
			}
			component.removeFocusListener(MapRegionLoader2.inputListener);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.M(" + (component != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}

	/**
	 * Resolves a group and then an entry by normalized name hash. This needs an index loaded with
	 * names, since groupNameIndex and fileNameIndexes stay null otherwise. A negative group id
	 * from the lookup fails on the array access as a wrapped exception.
	 */
	final byte[] getEntryByName(TextLabel group, TextLabel file, int check) {
		try {
			if (check != 255) {
				getFileBytes(-59, (byte) -48, null, -35);
			}
			group = group.normalize((byte) 56);
			countOA++;
			file = file.normalize((byte) 67);
			int groupId = groupNameIndex.findValue(group.nameHash((byte) 103), -1);
			return fetchFile(groupId, true, fileNameIndexes[groupId].findValue(file.nameHash((byte) 103), -1));
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.OA(" + (group != null ? "{...}" : "null") + ',' + (file != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Nulls every decoded entry of every group but keeps files, so entries can be decoded again
	 * while their raw bytes remain.
	 */
	final void clearFiles(int check) {
		boolean debugFlag = client.debugFlag;
		try {
			int cacheIndex = 14 % ((check - 65) / 43);
			countClear++;
			int fileIndex = 0;
			int state = debugFlag ? 0 : 1;
			do {
				if (state != 0) {
					if (chunks.length <= fileIndex) {
						break;
					}
					state = 0;
				} else {
					if (chunks[fileIndex] != null) {
						int entry = 0;
						int innerState = debugFlag ? 0 : 1;
						do {
							if (innerState != 0) {
								if (~chunks[fileIndex].length >= ~entry) {
									break;
								}
								innerState = 0;
							} else {
								chunks[fileIndex][entry] = null;
								entry++;
								innerState = 1;
							}
						} while (true);
					}
					fileIndex++;
					state = 1;
				}
			} while (true);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.CA(" + check + ')');
		}
	}

	/**
	 * Returns the slot count of a group, maxFileId + 1, which includes holes for skipped entry
	 * ids.
	 */
	final int getFileCount(int groupId, boolean clear) {
		try {
			if (clear) {
				lookupTable = null;
			}
			countLen++;
			return chunks[groupId].length;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.KA(" + groupId + ',' + clear + ')');
		}
	}

	/**
	 * True when the entry is decoded or could be decoded from raw bytes already held; it decodes
	 * nothing itself. The second argument acts as a lower bound on ~groupId, so passing -1 rejects
	 * just the negative group ids.
	 */
	final boolean isEntryLoaded(int groupId, int fileIndex, int key) {
		try {
			countV++;
			if (~groupId > fileIndex || ~chunks.length >= ~groupId || chunks[groupId] == null || ~key > -1 || chunks[groupId].length <= key) {
				return false;
			}
			if (chunks[groupId][key] != null) {
				return true;
			}
			// Raw bytes being present is enough for true, even though the entry is only split out
			// on a later getEntry or getFileBytes.
			if (files[groupId] != null) {
				return true;
			}
			markRequested(255, groupId);
			if (files[groupId] != null) {
				return true;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.V(" + groupId + ',' + fileIndex + ',' + key + ')');
		}
		return false;
	}

	final boolean isFileLoaded(int check, int groupId) {
		try {
			countEA++;
			if (files[groupId] != null) {
				return true;
			}
			int cacheIndex = -3 / ((check - -32) / 50);
			markRequested(255, groupId);
			if (files[groupId] != null) {
				return true;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.EA(" + check + ',' + groupId + ')');
		}
		return false;
	}

	/**
	 * Nulls one group's decoded entries. With keep false it also drops groupNameIndex, after which
	 * every name lookup fails.
	 */
	final void clearGroup(boolean keep, int groupId) {
		try {
			int fileIndex = 0;
			if (!keep) {
				groupNameIndex = null;
			}
			for (; chunks[groupId].length > fileIndex; fileIndex++) {
				chunks[groupId][fileIndex] = null;
			}
			countLA++;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.LA(" + keep + ',' + groupId + ')');
		}
	}

	final int getGroupId(TextLabel label, int check) {
		try {
			if (check != -22814) {
				chatMessages = null;
			}
			countGA++;
			label = label.normalize((byte) 93);
			return groupNameIndex.findValue(label.nameHash((byte) 103), -1);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.GA(" + (label != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Called whenever a group's raw bytes are missing. Here it only counts calls made with mode
	 * 255; the non-final method leaves room for subclasses to fetch the data.
	 */
	void markRequested(int mode, int groupId) {
		try {
			if (mode != 255) {
				return;
			}
			countF++;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.F(" + mode + ',' + groupId + ')');
		}
	}

	final int[] getGroupIndices(int groupId, int check) {
		try {
			countD++;
			if (check <= 82) {
				return null;
			}
			// Returns the stored array itself, so any change a caller makes also changes where
			// decodeGroup places entries.
			return groupFileIds[groupId];
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.BA(" + groupId + ',' + check + ')');
		}
	}

	final boolean isEntryLoadedByName(TextLabel group, TextLabel file, int check) {
		try {
			group = group.normalize((byte) 97);
			if (check != -1) {
				groupIds = null;
			}
			file = file.normalize((byte) 99);
			countN++;
			int groupId = groupNameIndex.findValue(group.nameHash((byte) 103), check);
			return isEntryLoaded(groupId, -1, fileNameIndexes[groupId].findValue(file.nameHash((byte) 103), -1));
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.N(" + (group != null ? "{...}" : "null") + ',' + (file != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Counts group slots, maxGroupId + 1, including ids the index skipped.
	 */
	final int getGroupCount(int check) {
		try {
			if (check != -1) {
				return -57;
			}
			countC++;
			return chunks.length;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.FA(" + check + ')');
		}
	}

	/**
	 * Same selection rule as getSingleEntry, but it goes through getEntry, so it ignores
	 * retainData and uses no key.
	 */
	final byte[] getEntryOrFile(int groupId, int check) {
		try {
			countW++;
			if (chunks.length == 1) {
				return getEntry(groupId, 18054, 0);
			}
			if (~chunks[groupId].length == -2) {
				return getEntry(0, 18054, groupId);
			}
			if (check != 0) {
				groupNameHashes = null;
			}
			throw new RuntimeException();
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.W(" + groupId + ',' + check + ')');
		}
	}

	final int getEntryIndex(int groupId, byte check, TextLabel label) {
		try {
			if (check != 57) {
				isFileLoaded(-22, 22);
			}
			countDA++;
			label = label.normalize((byte) -82);
			return fileNameIndexes[groupId].findValue(label.nameHash((byte) 103), -1);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.DA(" + groupId + ',' + check + ',' + (label != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Example: targetLevel 50 and localLevel 45 give delta -5, which falls in the -6..-4 band and
	 * returns slightlyLowerStyle.
	 */
	static final TextLabel selectStyleByDistance(int a, int targetLevel, int localLevel) {
		try {
			// With delta = localLevel - targetLevel: -10 or less, -9..-7, -6..-4 and -3..-1 map to
			// the four lower styles, and 10 or more, 7..9 and 4..6 to the higher ones. From 0 to 3,
			// above a gives barely higher, otherwise equal.
			final int delta = -targetLevel + localLevel;
			countO++;
			if (-9 > delta) {
				return SkillIcons.redLabel;
			}
			if (~delta > 5) {
				return FontSetSecondary.lowerStyle;
			}
			if (~delta > 2) {
				return FontSet.slightlyLowerStyle;
			}
			if (0 > delta) {
				return Viewport.barelyLowerStyle;
			}
			if (~delta < -10) {
				return BaseScene.muchHigherStyle;
			}
			if (delta > 6) {
				return ActiveSlot.higherStyle;
			}
			if (delta > 3) {
				return FontSetTertiary.slightlyHigherStyle;
			}
			if (a < delta) {
				return GameView.barelyHigherStyle;
			}
			return FontSetExtra.equalStyle;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.O(" + a + ',' + targetLevel + ',' + localLevel + ')');
		}
	}

	static final Bitmap createOutlinedSprite(int amount, int outlineColor, int itemId, byte check) {
		final boolean debugFlag = client.debugFlag;
		try {
			countBuild++;
			// Only plain sprites, with outlineColor 0, are cached, keyed by itemId. The stored
			// fullHeight holds the amount they were drawn for.
			if (outlineColor == 0) {
				Bitmap cachedBitmap = (Bitmap) BaseScene.itemSpriteCache.get(120, itemId);
				// A cached sprite drawn for another amount is evicted. For example, a sprite
				// cached with fullHeight 5 and then requested for amount 7 is rebuilt, unless its
				// fullHeight is -1.
				if (cachedBitmap != null && cachedBitmap.fullHeight != amount && cachedBitmap.fullHeight != -1) {
					cachedBitmap.unlink((byte) 39);
					cachedBitmap = null;
				}
				if (cachedBitmap != null) {
					return cachedBitmap;
				}
			}
			Npc item = InterfaceWidget.loadDefinition((byte) 121, itemId);
			if (item.countVariantIds == null) {
				amount = -1;
			}
			// All ten threshold slots are scanned, and zero thresholds are skipped. Thresholds [2,
			// 5, 10, 0, ...] with amount 7 select variant 1.
			if (amount > 1) {
				// Pick the last variant whose threshold does not exceed the amount.
				int bestId = -1;
				int variant = 0;
				int state = debugFlag ? 0 : 1;
				while (true) {
					if (state != 0) {
						if (~variant <= -11) {
							if (bestId != -1) {
								item = InterfaceWidget.loadDefinition((byte) 121, bestId);
							}
							break;
						}
						state = 0;
					}
					if (~item.countThresholds[variant] >= ~amount && ~item.countThresholds[variant] != -1) {
						bestId = item.countVariantIds[variant];
					}
					variant++;
					state = 1;
				}
			}
			Model model = item.buildModel(1, (byte) 59, true);
			if (model == null) {
				return null;
			}
			Bitmap cachedBitmap = null;
			// The sprite for stepIndex is built first, with amount 10 and outlineColor -1. If it
			// cannot be built, no sprite is returned.
			if (item.bodyIndex != -1) {
				cachedBitmap = createOutlinedSprite(10, -1, item.stepIndex, (byte) 118);
				if (cachedBitmap == null) {
					return null;
				}
			}
			// The shared drawing target, clip and offsets are saved here and restored after
			// drawing, so the caller's drawing state is unchanged.
			int savedWidth = Drawable.targetWidth;
			int[] savedTarget = Drawable.targetPixels;
			int savedHeight = Drawable.targetHeight;
			int savedClipLeft = Drawable.clipLeft;
			int savedClipRight = Drawable.clipRight;
			int savedClipTop = Drawable.clipTop;
			int savedClipBottom = Drawable.clipBottom;
			int cacheIndex = 13 % ((check - 85) / 32);
			int[] savedPixels = CacheUtil.getOffsets();
			int savedCenterX = CacheUtil.centerX;
			int savedCenterY = CacheUtil.centerY;
			Bitmap bitmap = new Bitmap(32, 32);
			Drawable.setTarget(bitmap.pixels, 32, 32);
			Palette.rowOffsets = CacheUtil.applyOffsets(Palette.rowOffsets);
			Drawable.fillRect(0, 0, 32, 32, 0);
			CacheUtil.shadingEnabled = false;
			int renderScale = item.zoom;
			// The scale shrinks the model in the sprite. For zoom 1000, outline -1 gives 1500 and
			// a positive outline gives 1040.
			if (outlineColor == -1) {
				renderScale = (int) (1.5 * renderScale);
			}
			if (outlineColor > 0) {
				renderScale = (int) (1.04 * renderScale);
			}
			int offsetX = renderScale * CacheUtil.cosTable[item.rotationY] >> -1267638064;
			int offsetY = CacheUtil.sinTable[item.rotationY] * renderScale >> -2128002384;
			model.computeBounds();
			model.drawModel(0, item.rotationX, item.bodyId, item.rotationY, item.turnSpeed, model.height / 2 + offsetY + item.yaw, item.yaw + offsetX);
			// Empty pixels next to a drawn pixel become a 1-valued border.
			for (int x = 31; x >= 0; x--) {
				for (int y = 31; y >= 0; y--) {
					if (~bitmap.pixels[y * 32 + x] == -1) {
						if (x > 0 && bitmap.pixels[32 * y + (-1 + x)] > 1) {
							bitmap.pixels[y * 32 + x] = 1;
						} else if (~y < -1 && bitmap.pixels[32 * y - 32 + x] > 1) {
							bitmap.pixels[y * 32 + x] = 1;
						} else if (x < 31 && ~bitmap.pixels[32 * y + x + 1] < -2) {
							bitmap.pixels[32 * y + x] = 1;
						} else if (~y > -32 && ~bitmap.pixels[32 * y + 32 + x] < -2) {
							bitmap.pixels[y * 32 + x] = 1;
						}
					}
				}
			}
			if (~outlineColor < -1) {
				// Empty pixels next to the border take the outline colour.
				for (int x = 31; x >= 0; x--) {
					for (int y = 31; y >= 0; y--) {
						if (bitmap.pixels[x + 32 * y] == 0) {
							if (x > 0 && bitmap.pixels[x + y * 32 - 1] == 1) {
								bitmap.pixels[x + y * 32] = outlineColor;
							} else if (y > 0 && bitmap.pixels[32 * y + x - 32] == 1) {
								bitmap.pixels[x + y * 32] = outlineColor;
							} else if (x < 31 && bitmap.pixels[x + y * 32 + 1] == 1) {
								bitmap.pixels[x + y * 32] = outlineColor;
							} else if (y < 31 && bitmap.pixels[32 * y + 32 + x] == 1) {
								bitmap.pixels[y * 32 + x] = outlineColor;
							}
						}
					}
				}
			}
			if (~outlineColor == -1) {
				// Drop shadow below and to the right of the drawn pixels.
				for (int x = 31; x >= 0; x--) {
					for (int y = 31; y >= 0; y--) {
						// Because x and y count down, the up-left neighbour has not been visited
						// yet and still holds its drawn value, so the shadow is one pixel wide.
						if (bitmap.pixels[y * 32 + x] == 0 && x > 0 && ~y < -1 && bitmap.pixels[32 * (y - 1) + (-1 + x)] > 0) {
							bitmap.pixels[y * 32 + x] = 3153952;
						}
					}
				}
			}
			if (~item.bodyIndex != 0) {
				// The other sprite's full size is set to 32 only for drawing, then put back,
				// because its fullHeight is the amount key the cache checks.
				int savedFullWidth = cachedBitmap.fullWidth;
				cachedBitmap.fullWidth = 32;
				int savedFullHeight = cachedBitmap.fullHeight;
				cachedBitmap.fullHeight = 32;
				cachedBitmap.drawAt(0, 0);
				cachedBitmap.fullHeight = savedFullHeight;
				cachedBitmap.fullWidth = savedFullWidth;
			}
			if (outlineColor == 0) {
				BaseScene.itemSpriteCache.put((byte) 123, bitmap, itemId);
			}
			Drawable.setTarget(savedTarget, savedWidth, savedHeight);
			Drawable.setClip(savedClipLeft, savedClipTop, savedClipRight, savedClipBottom);
			CacheUtil.applyOffsets(savedPixels);
			CacheUtil.centerX = savedCenterX;
			CacheUtil.centerY = savedCenterY;
			CacheUtil.resetState();
			CacheUtil.shadingEnabled = true;
			// Storing the amount in fullHeight is what lets the cache check at the top match this
			// sprite later.
			bitmap.fullHeight = amount;
			if (item.dirty) {
				bitmap.fullWidth = 33;
				if (!debugFlag) {
					return bitmap;
				}
			}
			bitmap.fullWidth = 32;
			return bitmap;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.Q(" + amount + ',' + outlineColor + ',' + itemId + ',' + check + ')');
		}
	}

	static final int interpolateHeight(int x, int check, int plane, int y) {
		try {
			countT++;
			// Each shift here is by 7, since Java keeps only the low five bits of a shift count,
			// so a tile is 128 units wide. Positions outside tiles 0..103 return 0.
			int tileX = x >> 804379431;
			int tileY = y >> -928244665;
			if (~tileX <= -1 && tileY >= 0 && tileX <= 103 && tileY <= 103) {
				int adjustedPlane = plane;
				// When flag 2 is set on plane 1 at this tile, heights come from the plane above,
				// as long as that plane is at most 3.
				if (~adjustedPlane > -4 && ~(SceneRenderer.tileFlags[1][tileX][tileY] & 2) == -3) {
					adjustedPlane = plane + 1;
				}
				int fracX = x & 0x7f;
				if (check != -6) {
					chatMessages = null;
				}
				// Bilinear blend weighted by the position within the tile. For x = 200: tileX is 1
				// and fracX is 72, so corner heights 0 and 128 give top = 72.
				int top = Anchor.heightMap[adjustedPlane][1 + tileX][tileY] * fracX + Anchor.heightMap[adjustedPlane][tileX][tileY] * (128 - fracX) >> 1589111719;
				int bottom = (128 - fracX) * Anchor.heightMap[adjustedPlane][tileX][tileY + 1] + Anchor.heightMap[adjustedPlane][tileX + 1][1 + tileY] * fracX >> -1173812601;
				int fracY = 0x7f & y;
				return ((-fracY + 128) * top + fracY * bottom) >> -1383738617;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.T(" + x + ',' + check + ',' + plane + ',' + y + ')');
		}
		return 0;
	}

	/**
	 * discard and retain set discardOnLoad and retainData, which control whether raw bytes are
	 * dropped after decoding and whether entries are released after reading.
	 */
	FileArchive(boolean discard, boolean retain) {
		try {
			discardOnLoad = discard;
			retainData = retain;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "he.<init>(" + discard + ',' + retain + ')');
		}
	}
}

/**
 * The per-tick hand-over of finished disk reads to their archives, the map-load stage and the
 * update-server CRC failure count, and a few shared values.
 */
final class ArchiveStore {
	/** The map-load stage of AsyncLoader.buildRegionScene: 0 done, 1 files missing, 2 models missing. */
	static int loadStage;
	/** Update-server replies in a row whose CRC did not match; four are fatal. */
	static int crcFailures;
	/** The config archive (item definitions, identity kits). */
	static FileArchive configArchive;
	static PacketBuffer buffer;
	/** Ticks the button has been held since an item drag started (AnimationState.processDrag). */
	static int dragTicks;
	/** The option on a name in the friends and ignore lists. */
	static TextLabel removeOption = StringTable.create("Remove", -10983);

	/** Hands every disk read the worker has finished to the archive that asked for it. */
	static final void flushAll(byte check) {
		if (ArchiveLoader.archives == null) {
			return;
		}
		while (true) {
			AsyncRequest request;
			synchronized (CollisionMap.requestQueue) {
				request = (AsyncRequest) ReferenceTable.finishedReads.removeFirst(5416);
			}
			if (request == null) {
				return;
			}
			for (int id = 0; id < ArchiveLoader.archives.length; id++) {
				Canvas2 archive = ArchiveLoader.archives[id];
				if (archive != null && archive.readFinished(request)) {
					break;
				}
			}
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearStore(byte check) {
		configArchive = null;
		buffer = null;
		removeOption = null;
	}
}

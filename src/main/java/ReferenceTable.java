/**
 * The disk reads the AsyncLoader worker has finished, waiting for ArchiveStore.flushAll to hand
 * them to their archive. Guarded by CollisionMap.requestQueue's lock.
 */
final class ReferenceTable {
	static LinkedNodeList finishedReads = new LinkedNodeList();
}

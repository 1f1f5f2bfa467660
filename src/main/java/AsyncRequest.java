/**
 * A disk request for the AsyncLoader worker: mode 0 writes data as entry position of source, mode
 * 1 reads that entry into data (null when it is not on disk).
 */
final class AsyncRequest extends BaseScene {
	static int packet131Count;
	static int packet153Count;

	int mode;
	long position;
	byte[] data;
	SectorStore source;

	/** Takes the finished request out of the queue. */
	final void finish(byte check) {
		unlink((byte) 39);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void release(int check) {
		packet131Count = 0;
		packet153Count = 0;
	}
}

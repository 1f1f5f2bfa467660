/**
 * A request for one container from the update server, keyed archive << 16 | group. The reply is
 * checked against checksum and handed to archive; versionBytes bytes are reserved after it for the
 * group's version.
 */
final class ResourceRequest extends CacheNode {
	/** The requests sent from RequestQueues.queue that still await their reply, by key. */
	static Cache awaitingReply = new Cache();
	/** Update-server I/O failures in a row; four are fatal while the client is starting. */
	static int retries;
	/** The base colours of the title-screen flames. */
	static int[] basePalette = new int[256];

	int versionBytes;
	int checksum;
	Canvas2 archive;

	/** Takes the request out of the opcode-0 queue and the table of requests waiting in it. */
	final void removeFromQueue(boolean check) {
		unlink((byte) 39);
		UrgentTable.table.remove(this);
	}

	/** Takes the answered request out of the tables of requests awaiting a reply. */
	final void removeFromAwaiting(byte check) {
		awaitingReply.remove(this);
		CacheIndex.awaitingReply.remove(this);
	}
}

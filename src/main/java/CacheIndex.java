/** The requests sent with opcode 0 that still await their reply, by key. */
final class CacheIndex {
	static Cache awaitingReply = new Cache();
}

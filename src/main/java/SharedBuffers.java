/** The last master table (archive 255, group 255) received from the update server. */
final class SharedBuffers {
	static PacketBuffer sharedBuffer;
}

/** The number of NPC indices the NPC update put in PacketBuffer.removedNpcIndices for removal. */
final class NpcUpdateState {
	static int removalCount;
}

/** The first part of the NPC update (packet 6): the moves of the NPCs already in view. */
final class NpcMovement {
	/**
	 * Starts the bit reads and reads the NPCs kept: an 8-bit count, then for each NPC of the list
	 * (IntHashTable.npcIndices) one bit "changed"; a changed one has a 2-bit type: 0 only update
	 * masks follow, 1 one step (3-bit direction, 1-bit mask flag), 2 two steps (two directions, a
	 * mask flag), 3 removed. NPCs past the count and removed ones go to PacketBuffer.removedNpcIndices.
	 */
	static final void process(boolean check) {
		PacketBuffer in = Bits.inBuffer;
		FontSetF.maskCount = 0;
		in.align(17591);
		int count = in.readBits(8, 0);
		for (int i = count; i < ActorRegistry.npcCount; i++) {
			PacketBuffer.removedNpcIndices[NpcUpdateState.removalCount++] = IntHashTable.npcIndices[i];
		}
		ActorRegistry.npcCount = 0;
		for (int i = 0; i < count; i++) {
			int index = IntHashTable.npcIndices[i];
			SceneRenderer3 npc = EntityTable.npcs[index];
			if (readMove(in, npc, index) == 3) {
				PacketBuffer.removedNpcIndices[NpcUpdateState.removalCount++] = index;
				continue;
			}
			IntHashTable.npcIndices[ActorRegistry.npcCount++] = index;
			npc.lastUpdateCycle = ConstantsTable.tick;
		}
	}

	/**
	 * Reads the move of one entity kept in view (the layout above, which the player update shares)
	 * and returns its type: -1 unchanged, 0 masks only, 1 or 2 steps (pushed on entity), 3
	 * removed. When update masks follow, index goes into the update-mask list.
	 */
	static final int readMove(PacketBuffer in, MobEntity entity, int index) {
		int type = in.readBits(1, 0) == 0 ? -1 : in.readBits(2, 0);
		if (type == 0) {
			CollisionMap.maskedPlayers[FontSetF.maskCount++] = index;
		} else if (type == 1 || type == 2) {
			entity.pushStep(in.readBits(3, 0), 64, false);
			if (type == 2) {
				entity.pushStep(in.readBits(3, 0), 64, true);
			}
			if (in.readBits(1, 0) == 1) {
				CollisionMap.maskedPlayers[FontSetF.maskCount++] = index;
			}
		}
		return type;
	}
}

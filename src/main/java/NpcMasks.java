/** The last part of the NPC update (packet 6): the update masks of the flagged NPCs. */
final class NpcMasks {
	/**
	 * For each NPC of the mask list (CollisionMap.tileFlags, FontSetF.writeIndex entries), a mask
	 * byte and then the blocks of readMasks, and last with mask bit 4 a new definition (2 bytes).
	 */
	static final void process(int check) {
		PacketBuffer in = Bits.inBuffer;
		for (int i = 0; i < FontSetF.writeIndex; i++) {
			SceneRenderer3 npc = EntityTable.npcs[CollisionMap.tileFlags[i]];
			int mask = in.readOptionalUnsignedByte(true);
			readMasks(npc, mask);
			if ((mask & 4) != 0) {
				npc.pendingTarget = GameLoop.loadCachedEntry((byte)105, in.readShortBE(-1));
			}
		}
	}

	/**
	 * The update blocks that players and NPCs share, in this order: mask bit 1 overhead text (a
	 * string, shown 100 ticks); bit 2 a hit (damage, hit type, current and maximum health, a byte
	 * each).
	 */
	static final void readMasks(MobEntity entity, int mask) {
		PacketBuffer in = Bits.inBuffer;
		if ((mask & 1) != 0) {
			entity.label = in.readString(20356);
			entity.iconType = 0;
			entity.tickCode = 0;
			entity.levelValue = 100;
		}
		if ((mask & 2) != 0) {
			int slot = 0;
			while (slot < 3 && entity.hitTimes[slot] > ConstantsTable.tick) {
				slot++;
			}
			entity.hitValues[slot] = in.readOptionalUnsignedByte(true);
			entity.hitIcons[slot] = in.readOptionalUnsignedByte(true);
			entity.hitTimes[slot] = ConstantsTable.tick + 70;
			entity.healthCurrent = in.readOptionalUnsignedByte(true);
			entity.healthMax = Math.max(1, in.readOptionalUnsignedByte(true));
			entity.healthTime = ConstantsTable.tick + 300;
		}
	}
}

/** The last part of the NPC update (packet 6): the update masks of the flagged NPCs. */
final class NpcMasks {
	/**
	 * For each NPC of the mask list (CollisionMap.maskedPlayers, FontSetF.maskCount entries), a mask
	 * byte and then the blocks of readMasks, and last with mask bit 4 a new definition (2 bytes).
	 */
	static final void process(int check) {
		PacketBuffer in = Bits.inBuffer;
		for (int i = 0; i < FontSetF.maskCount; i++) {
			SceneRenderer3 npc = EntityTable.npcs[CollisionMap.maskedPlayers[i]];
			int mask = in.readOptionalUnsignedByte(true);
			readMasks(npc, mask);
			if ((mask & 4) != 0) {
				npc.definition = GameLoop.loadCachedEntry((byte)105, in.readShortBE(-1));
			}
		}
	}

	/**
	 * The update blocks that players and NPCs share, in this order: mask bit 1 overhead text (a
	 * string, shown 100 ticks); bit 2 a hit (damage, hit type, current and maximum health, a byte
	 * each); bit 8 an animation (u16 sequence, 65535 for none; u8 delay in ticks), played from its
	 * first frame; bit 16 a spot animation (u16 id, 65535 for none; u16 height above the ground),
	 * from its first frame; bit 32 the entity faced (u16 index, 65535 for none); bit 64 the
	 * direction to turn to (u16, 0 to 2047: 0 south, 512 west, 1024 north, 1536 east); bit 128 a
	 * forced movement (u8 x, u8 y of the start tile and of the end tile, in the
	 * map area's tiles as the steps hold them; u16 ticks until it starts and until it ends, the
	 * end after the start; u8 the direction faced, 0 to 3 north, east, south, west), after which
	 * the entity stands on the end tile.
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
			entity.addHitSplat(ConstantsTable.tick, 0, in.readOptionalUnsignedByte(true), in.readOptionalUnsignedByte(true));
			entity.healthCurrent = in.readOptionalUnsignedByte(true);
			entity.healthMax = Math.max(1, in.readOptionalUnsignedByte(true));
			entity.healthTime = ConstantsTable.tick + 300;
		}
		if ((mask & 8) != 0) {
			entity.focusIndex = none(in.readShortBE(-1));
			entity.moveState = in.readOptionalUnsignedByte(true);
			entity.frame = 0;
			entity.animDelay = 0;
		}
		if ((mask & 16) != 0) {
			entity.overlayArchiveId = none(in.readShortBE(-1));
			entity.overlayYaw = in.readShortBE(-1);
			entity.overlayId = 0;
			entity.overlayCycle = 0;
		}
		if ((mask & 32) != 0) {
			entity.turnState = none(in.readShortBE(-1));
		}
		if ((mask & 64) != 0) {
			entity.facing = in.readShortBE(-1);
		}
		if ((mask & 128) != 0) {
			entity.tileOffsetX = in.readOptionalUnsignedByte(true);
			entity.tileOffsetY = in.readOptionalUnsignedByte(true);
			entity.currentTileX = in.readOptionalUnsignedByte(true);
			entity.currentTileY = in.readOptionalUnsignedByte(true);
			entity.baseX = ConstantsTable.tick + in.readShortBE(-1);
			entity.targetX = ConstantsTable.tick + in.readShortBE(-1);
			entity.mode = in.readOptionalUnsignedByte(true);
			entity.resetState(-100);
			entity.stepX[0] = entity.currentTileX;
			entity.stepY[0] = entity.currentTileY;
		}
	}

	/** An id of a block: 65535 is -1, none. */
	private static int none(int id) {
		return id == 65535 ? -1 : id;
	}
}

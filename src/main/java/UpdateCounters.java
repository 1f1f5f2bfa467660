/** The player update (packet 225), and a counter that the NPC update zeroes at its start. */
final class UpdateCounters {
	static int pendingCount;

	/**
	 * Reads a player update: in bits, the local player's move (WidgetRenderer.handleOptionClick),
	 * an 8-bit count of the other players kept with the same 1-bit/2-bit move layout as the NPCs
	 * (NpcMovement), and the players added (AsyncLoader.updateEntities); then for each player of
	 * the mask list a mask byte: bit 4 an appearance (a length byte and that many bytes, as
	 * FrameDelta.load reads them), then the blocks of NpcMasks.readMasks. Index 2047 in the mask
	 * list is the local player.
	 */
	static final void updatePlayers() {
		PacketBuffer in = Bits.inBuffer;
		FontSetF.writeIndex = 0;
		WidgetRenderer.handleOptionClick(7);
		int count = in.readBits(8, 0);
		ConfigLoader.playerCount = 0;
		for (int i = 0; i < count; i++) {
			int index = SectorStore.idBuffer[i];
			if (NpcMovement.readMove(in, GameActionHandler.entities[index], index) != 3) {
				SectorStore.idBuffer[ConfigLoader.playerCount++] = index;
			}
		}
		AsyncLoader.updateEntities((byte)-100);
		for (int i = 0; i < FontSetF.writeIndex; i++) {
			int index = CollisionMap.tileFlags[i];
			FrameDelta player = index == 2047 ? CameraState.localPlayer : GameActionHandler.entities[index];
			int mask = in.readOptionalUnsignedByte(true);
			if ((mask & 4) != 0) {
				byte[] data = new byte[in.readOptionalUnsignedByte(true)];
				in.readBytes(14362, data.length, 0, data);
				if (index != 2047) {
					ItemConfigs.cachedData[index] = new PacketBuffer(data);
				}
				player.load(data, false);
			}
			NpcMasks.readMasks(player, mask);
		}
		if (in.position != ArchiveLoader.pendingCount) {
			throw new RuntimeException("players pos:" + in.position + " psize:" + ArchiveLoader.pendingCount);
		}
	}
}

/** The player update (packet 225), and a counter that the NPC update zeroes at its start. */
final class UpdateCounters {
	static int pendingCount;

	/**
	 * Reads a player update: in bits, the local player's move (WidgetRenderer.readLocalPlayerMove),
	 * an 8-bit count of the other players kept with the same 1-bit/2-bit move layout as the NPCs
	 * (NpcMovement), and the players added (AsyncLoader.addPlayers); then for each player of
	 * the mask list a mask byte: bit 4 an appearance (a length byte and that many bytes, as
	 * FrameDelta.load reads them), then the blocks of NpcMasks.readMasks, then bit 256 a public
	 * chat line. Bits past the byte come in a second mask byte: with bit 128 of
	 * the first, the second follows and holds bits 128 and up (its bit 1 is the forced movement,
	 * its bit 2 the chat line). The chat line (on what packet 103 sends): u8
	 * colour, u8 effect, u8 the sender's rights, then the text as 103 packs it and a 0 byte. It
	 * shows over the player's head for 150 ticks, and in the chat box under the player's name as
	 * type 1 with a crown for rights 1 and 2, else as type 2; a sender with rights 0 or 1 on the
	 * ignore list is dropped. Index 2047 in the mask list is the local player.
	 */
	static final void updatePlayers() {
		PacketBuffer in = Bits.inBuffer;
		FontSetF.maskCount = 0;
		WidgetRenderer.readLocalPlayerMove(7);
		int count = in.readBits(8, 0);
		ConfigLoader.playerCount = 0;
		for (int i = 0; i < count; i++) {
			int index = SectorStore.playerIndices[i];
			if (NpcMovement.readMove(in, GameActionHandler.players[index], index) != 3) {
				SectorStore.playerIndices[ConfigLoader.playerCount++] = index;
			}
		}
		AsyncLoader.addPlayers((byte)-100);
		for (int i = 0; i < FontSetF.maskCount; i++) {
			int index = CollisionMap.maskedPlayers[i];
			FrameDelta player = index == 2047 ? CameraState.localPlayer : GameActionHandler.players[index];
			int mask = in.readOptionalUnsignedByte(true);
			if ((mask & 128) != 0) {
				mask = mask & 127 | in.readOptionalUnsignedByte(true) << 7;
			}
			if ((mask & 4) != 0) {
				byte[] data = new byte[in.readOptionalUnsignedByte(true)];
				in.readBytes(14362, data.length, 0, data);
				if (index != 2047) {
					ItemConfigs.appearances[index] = new PacketBuffer(data);
				}
				player.load(data, false);
			}
			NpcMasks.readMasks(player, mask);
			if ((mask & 256) != 0) {
				int colour = in.readOptionalUnsignedByte(true);
				int effect = in.readOptionalUnsignedByte(true);
				int rights = in.readOptionalUnsignedByte(true);
				TextLabel text = in.readString(20356).toSentenceCase((byte) 39);
				boolean ignored = false;
				for (int j = 0; rights <= 1 && j < BufferFlusher.ignoreCount; j++) {
					ignored |= MapRegionLoader2.ignoredNames[j] == player.name.toBase37(0);
				}
				if (!ignored) {
					player.label = text;
					player.iconType = colour;
					player.tickCode = effect;
					player.levelValue = 150;
					if (rights == 1 || rights == 2) {
						TextLabel crown = rights == 1 ? ActiveWidget.modCrown : ItemConfigs2.adminCrown;
						CameraState.addMessage(PacketBuffer.joinLabels((byte) -41, new TextLabel[]{crown, player.name}), text, 1, false);
					} else {
						CameraState.addMessage(player.name, text, 2, false);
					}
				}
			}
		}
		if (in.position != ArchiveLoader.packetSize) {
			throw new RuntimeException("players pos:" + in.position + " psize:" + ArchiveLoader.packetSize);
		}
	}
}

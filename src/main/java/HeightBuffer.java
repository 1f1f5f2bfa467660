/**
 * The terrain decoder of the map build, the loc files of the loaded regions, the base y of the
 * zone that zone packets address, and the ignore-list add of the chat input.
 */
final class HeightBuffer {

	/** The loc file of each loaded region, as packedCoords orders them. */
	static byte[][] locFiles;

	/** The tile y of the zone the following zone packet refers to. */
	static int regionOriginY;

	/** Scratch per tile column, allocated with the region's arrays. */
	static int[] values;

	static TextLabel optionSpacer = StringTable.create(" ", -10983);

	static int shownInterfaceId;

	/**
	 * Decodes the terrain file of the 64 by 64 region whose first tile is (regionX, regionY),
	 * planes 0 to 3, column by column (x outer, y inner), each tile as decodeTile reads it.
	 * Tiles inside the 104 by 104 map lose their no-data collision flag, and tiles with flag 1
	 * block movement on the plane they show on.
	 */
	static final void decodeRegionTerrain(int check, int chunkOffsetY, CollisionMap[] planes, byte[] data, int regionY,
			int chunkOffsetX, int regionX) {
		PacketBuffer buffer = new PacketBuffer(data);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = regionX; x < regionX + 64; x++) {
				for (int y = regionY; y < regionY + 64; y++) {
					decodeTile(buffer, plane, x, y, x >= 0 && y >= 0 && x < 104 && y < 104);
				}
			}
		}
		for (int plane = 0; plane < 4; plane++) {
			for (int x = Math.max(regionX, 0); x < Math.min(regionX + 64, 104); x++) {
				for (int y = Math.max(regionY, 0); y < Math.min(regionY + 64, 104); y++) {
					planes[plane].unsetBlockFlags((byte) 92, x, y);
					if ((SceneRenderer.tileFlags[plane][x][y] & 1) == 1) {
						int shown = (SceneRenderer.tileFlags[1][x][y] & 2) == 2 ? plane - 1 : plane;
						if (shown >= 0) {
							planes[shown].setBlockedFlag(x, -121, y);
						}
					}
				}
			}
		}
	}

	/**
	 * One tile of the terrain file (our own layout): u8 field bits, then the fields whose bit is
	 * set, in this order: 1 u8 height, the tile being 8 * height above the plane below (absent:
	 * 0 on plane 0, 240 above the plane below otherwise); 2 u8 overlay id and u8 shape * 4 +
	 * rotation; 4 u8 render flags (1 blocked, 2 shown one plane lower); 8 u8 underlay id. A 0
	 * byte is a flat bare tile. Outside the map the tile is read and dropped.
	 */
	static final void decodeTile(PacketBuffer buffer, int plane, int x, int y, boolean inside) {
		int fields = buffer.readOptionalUnsignedByte(true);
		int height = (fields & 1) != 0 ? buffer.readOptionalUnsignedByte(true) * 8 : plane == 0 ? 0 : 240;
		int overlay = (fields & 2) != 0 ? buffer.readSignedByte(true) : 0;
		int shape = (fields & 2) != 0 ? buffer.readOptionalUnsignedByte(true) : 0;
		int flags = (fields & 4) != 0 ? buffer.readOptionalUnsignedByte(true) : 0;
		int underlay = (fields & 8) != 0 ? buffer.readOptionalUnsignedByte(true) : 0;
		if (!inside) {
			return;
		}
		Anchor.heightMap[plane][x][y] = (plane == 0 ? 0 : Anchor.heightMap[plane - 1][x][y]) - height;
		SceneRenderer.tileFlags[plane][x][y] = (byte) flags;
		ConstantsTable.underlayIds[plane][x][y] = (byte) underlay;
		SpriteDefinition.overlayIds[plane][x][y] = (byte) overlay;
		SceneRenderer2.overlayShapes[plane][x][y] = (byte) (shape >> 2);
		FrameFactory.overlayRotations[plane][x][y] = (byte) (shape & 3);
	}

	/**
	 * Adds the name to the ignore list (at most 100, no repeats, no friends); the tab is redrawn
	 * and packet 87 (an opcode of our own) sends the name hash, as adding a
	 * friend sends 85.
	 */
	static final void addIgnore(long name, int check) {
		if (name == 0L || BufferFlusher.ignoreCount >= 100) {
			return;
		}
		for (int i = 0; i < BufferFlusher.ignoreCount; i++) {
			if (MapRegionLoader2.ignoredNames[i] == name) {
				return;
			}
		}
		for (int i = 0; i < EntityTable.friendCount; i++) {
			if (FontSetF.friendNames[i] == name) {
				return;
			}
		}
		MapRegionLoader2.ignoredNames[BufferFlusher.ignoreCount++] = name;
		BufferFlusher.redrawSidebar = true;
		BlurBuffer.out.putOpcode(87, true);
		BlurBuffer.out.writeLong(false, name);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearHeights(int check) {
		locFiles = null;
		values = null;
		optionSpacer = null;
	}
}

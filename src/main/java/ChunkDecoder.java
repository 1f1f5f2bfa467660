/** The terrain of one chunk of an instanced map, copied from a region file and turned. */
final class ChunkDecoder {

	/**
	 * Decodes the region's terrain file and keeps only the 8 by 8 tiles at (srcX, srcY) on
	 * srcLevel, written to the chunk at (destX, destY) on level, turned by rotation quarter turns.
	 */
	static final void decodeChunkTerrain(byte check, int level, int srcX, CollisionMap[] planes, int rotation, int srcY,
			int srcLevel, int destX, int destY, byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					int localX = x - srcX;
					int localY = y - srcY;
					if (plane != srcLevel || localX < 0 || localY < 0 || localX >= 8 || localY >= 8) {
						HeightBuffer.decodeTile(buffer, level, 0, 0, false);
						continue;
					}
					int tileX = destX + SpriteDefinition.computeRotation(1, localY, -3, rotation, 0, 1, localX);
					int tileY = destY + MidiChannelController.rotateCoordinate(2, rotation, localY, 0, localX, 1, 1);
					HeightBuffer.decodeTile(buffer, level, tileX, tileY, true);
					FrameFactory.overlayRotations[level][tileX][tileY] = (byte) (FrameFactory.overlayRotations[level][tileX][tileY]
							+ rotation & 3);
					planes[level].unsetBlockFlags((byte) 92, tileX, tileY);
				}
			}
		}
	}
}

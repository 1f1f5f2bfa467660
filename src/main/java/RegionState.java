/** The y of the centre chunk of the loaded map area (BlurBuffer.centerChunkX is its x). */
final class RegionState {
	static int centerChunkY;
}

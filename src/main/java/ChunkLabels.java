/** A sprite name the start-up loader counts. */
final class ChunkLabels {

	static TextLabel chunkFlag = StringTable.create("backright2", -10983);
}

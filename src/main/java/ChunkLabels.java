/** A sprite name the start-up loader counts. */
final class ChunkLabels {

	static TextLabel panelRightBName = StringTable.create("panel_right_b", -10983);
}

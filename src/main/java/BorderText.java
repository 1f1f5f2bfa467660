/** A sprite name the start-up loader counts, and the status word of a hidden chat channel. */
final class BorderText {

	static TextLabel panelMiddleDownAName = StringTable.create("panel_middle_down_a", -10983);

	static TextLabel blueLabel = StringTable.create("Hide", -10983);
}

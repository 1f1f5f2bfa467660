/** A sprite name the start-up loader counts. */
final class FrameLabels {

	static TextLabel panelRightAName = StringTable.create("panel_right_a", -10983);
}

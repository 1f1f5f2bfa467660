/** A sprite name the start-up loader counts. */
final class FrameLabels {

	static TextLabel frameLabel = StringTable.create("backright1", -10983);
}

/** A sprite name the start-up loader counts. */
final class WidgetLabels {

	static TextLabel widgetLabel = StringTable.create("redstone2", -10983);
}

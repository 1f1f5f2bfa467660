/** A sprite name the start-up loader counts. */
final class WidgetLabels {

	static TextLabel tabHighlightBName = StringTable.create("tab_highlight_b", -10983);
}

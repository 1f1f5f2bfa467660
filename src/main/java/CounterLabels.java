/** A sprite name the start-up loader counts. */
final class CounterLabels {

	static TextLabel tabHighlightAName = StringTable.create("tab_highlight_a", -10983);
}

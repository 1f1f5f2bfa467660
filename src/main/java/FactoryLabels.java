/** A sprite name the start-up loader counts. */
final class FactoryLabels {

	static TextLabel panelMiddleDownBName = StringTable.create("panel_middle_down_b", -10983);
}

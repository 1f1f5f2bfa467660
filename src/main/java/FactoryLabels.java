/** A sprite name the start-up loader counts. */
final class FactoryLabels {

	static TextLabel factoryLabel = StringTable.create("backvmid2", -10983);
}

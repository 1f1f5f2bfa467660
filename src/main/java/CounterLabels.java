/** A sprite name the start-up loader counts. */
final class CounterLabels {

	static TextLabel counterLabel = StringTable.create("redstone1", -10983);
}

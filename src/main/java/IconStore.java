/** The name shown for an item without one. */
final class IconStore {

	static TextLabel nullLabel = StringTable.create("null", -10983);
}

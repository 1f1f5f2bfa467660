/** A sprite name the start-up loader counts. */
final class MapKeys {

	static TextLabel mapKey = StringTable.create("backtop1", -10983);
}

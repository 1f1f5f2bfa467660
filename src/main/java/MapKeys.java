/** A sprite name the start-up loader counts. */
final class MapKeys {

	static TextLabel panelTopName = StringTable.create("panel_top", -10983);
}

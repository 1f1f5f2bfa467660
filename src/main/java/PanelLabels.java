/** Two sprite names the start-up loader counts. */
final class PanelLabels {

	static TextLabel infoPanelName = StringTable.create("info_panel_background", -10983);

	static TextLabel baseLowerName = StringTable.create("panel_base_lower", -10983);
}

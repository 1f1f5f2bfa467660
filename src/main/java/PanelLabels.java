/** Two sprite names the start-up loader counts. */
final class PanelLabels {

	static TextLabel labelG = StringTable.create("info_panel_background", -10983);

	static TextLabel labelB = StringTable.create("panel_base_lower", -10983);
}

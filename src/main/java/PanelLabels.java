/** Two sprite names the start-up loader counts. */
final class PanelLabels {

	static TextLabel labelG = StringTable.create("backbase1", -10983);

	static TextLabel labelB = StringTable.create("backbase2", -10983);
}

/** Two sprite names the start-up loader counts. */
final class InterfaceSprites {

	static TextLabel panelMiddleAcrossName = StringTable.create("panel_middle_across", -10983);

	static TextLabel panelLeftAName = StringTable.create("panel_left_a", -10983);
}

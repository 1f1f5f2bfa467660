/** Sprite names of the frame's footer and the minimap background. */
final class SpriteNames {

	static TextLabel footerName = StringTable.create("footer_art", -10983);

	static TextLabel mapPanelName = StringTable.create("map_panel_background", -10983);
}

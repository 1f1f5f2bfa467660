/** Sprite names of the frame's footer and the minimap background. */
final class SpriteNames {

	static TextLabel footerName = StringTable.create("compass", -10983);

	static TextLabel mapPanelName = StringTable.create("mapback", -10983);
}

/** The icon drawn over the viewport's bottom-right corner while MapData.regionFlag is 1. */
final class HudIcons {
	/** The sprite group the icon is loaded from (a name of our own). */
	static TextLabel iconName = StringTable.create("region_icon", -10983);

	static Bitmap icon;
}

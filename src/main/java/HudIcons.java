/** The icon drawn over the viewport's bottom-right corner while MapData.regionFlag is 1. */
final class HudIcons {
	static Bitmap icon;
}

/** The scroll arrow, and the image buffer of the minimap (172 by 156). */
final class MapView {

	static IndexedSprite arrowSprite;

	static ConfigCache mapPanelImage;
}

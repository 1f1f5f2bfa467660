/** The minimap background, and the scroll bar flipped upside down. */
final class MapPanel {

	static IndexedSprite backgroundSprite;

	static IndexedSprite barFlipped;
}

/** The scroll bar mirrored left to right. */
final class BarArt {

	static IndexedSprite barMirrored;
}

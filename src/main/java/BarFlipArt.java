/** The scroll bar turned half round (mirrored both ways). */
final class BarFlipArt {

	static IndexedSprite barRotated;
}

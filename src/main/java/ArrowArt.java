/** The scroll arrow mirrored left to right. */
final class ArrowArt {

	static IndexedSprite arrowMirrored;
}

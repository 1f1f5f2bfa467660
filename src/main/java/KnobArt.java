/** The scroll knob. */
final class KnobArt {

	static IndexedSprite sprite;
}

/** Sprite name of the frame's centre piece, and the scroll knob flipped upside down. */
final class CentreArt {

	static TextLabel centreName = StringTable.create("frame_centre", -10983);

	static IndexedSprite knobFlipped;
}

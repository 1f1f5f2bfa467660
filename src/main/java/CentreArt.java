/** Sprite name of the frame's centre piece, and the scroll knob flipped upside down. */
final class CentreArt {

	static TextLabel centreName = StringTable.create("frame_middle", -10983);

	static IndexedSprite knobFlipped;
}

/** Image buffer of the frame's bottom-right corner, and the sprite name of the scroll knob. */
final class BottomRight {

	static ConfigCache bottomRightImage;

	static TextLabel knobName = StringTable.create("scroll_handle", -10983);
}

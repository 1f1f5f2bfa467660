/** The sprite name of the scroll knob. */
final class BottomRight {

	static TextLabel knobName = StringTable.create("scroll_handle", -10983);
}

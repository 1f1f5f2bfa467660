/** Sprite name of the frame's bottom-right corner. */
final class BottomRightArt {

	static TextLabel bottomRightName = StringTable.create("frame_corner_bottom_right", -10983);
}

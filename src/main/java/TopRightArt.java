/** Sprite name of the frame's top-right corner. */
final class TopRightArt {

	static TextLabel topRightName = StringTable.create("frame_corner_top_right", -10983);
}

/** Image buffer of the bar right of the viewport, and the sprite name of the frame's left edge. */
final class RightBar {

	static ConfigCache rightBarImage;

	static TextLabel leftEdgeName = StringTable.create("frame_edge_left", -10983);
}

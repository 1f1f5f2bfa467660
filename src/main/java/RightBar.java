/** Image buffer of the bar under the sidebar (269 by 37), and the sprite name of the frame's left edge. */
final class RightBar {

	static ConfigCache bottomBarImage;

	static TextLabel leftEdgeName = StringTable.create("frame_edge_left", -10983);
}

/** Sprite name of the frame's bottom edge. */
final class BottomEdgeArt {

	static TextLabel bottomEdgeName = StringTable.create("frame_edge_bottom", -10983);
}

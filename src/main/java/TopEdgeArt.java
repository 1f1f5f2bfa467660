/** Sprite name of the frame's top edge. */
final class TopEdgeArt {

	static TextLabel topEdgeName = StringTable.create("frame_edge_top", -10983);
}

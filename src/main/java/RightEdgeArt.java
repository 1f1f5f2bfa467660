/** Sprite name of the frame's right edge, and the scroll arrow turned half round. */
final class RightEdgeArt {

	static TextLabel rightEdgeName = StringTable.create("frame_edge_right", -10983);

	static IndexedSprite arrowRotated;
}

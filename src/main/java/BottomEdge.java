/** Image buffer of the frame's bottom edge. */
final class BottomEdge {

	static ConfigCache bottomEdgeImage;
}

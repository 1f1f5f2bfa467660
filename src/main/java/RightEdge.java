/** Image buffer of the frame's right edge. */
final class RightEdge {

	static ConfigCache rightEdgeImage;
}

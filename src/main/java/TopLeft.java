/** Image buffer of the frame's top-left corner. */
final class TopLeft {

	static ConfigCache topLeftImage;
}

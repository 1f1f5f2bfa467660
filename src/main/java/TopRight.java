/** Image buffer of the frame's top-right corner. */
final class TopRight {

	static ConfigCache topRightImage;
}

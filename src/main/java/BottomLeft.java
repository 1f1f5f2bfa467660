/** Image buffer of the frame's bottom-left corner. */
final class BottomLeft {

	static ConfigCache bottomLeftImage;
}

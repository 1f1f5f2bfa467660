/** Image buffer of the game frame: the strip right of the chat box (drawn at 496, 357). */
final class SideArea {

	static ConfigCache bottomRightFrame;
}

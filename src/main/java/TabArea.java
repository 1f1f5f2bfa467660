/** Image buffer of the game frame: the strip left of the sidebar (drawn at 516, 205). */
final class TabArea {

	static ConfigCache centreFrame;
}

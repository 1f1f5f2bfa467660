/** The main font, and the sprite name of the scroll bar. */
final class Fonts {

	static Panel mainFont;

	static TextLabel barName = StringTable.create("scroll_bar", -10983);
}

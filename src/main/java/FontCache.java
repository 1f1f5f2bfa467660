/** The font of the loading panel and the chat box. */
final class FontCache {

	static Panel mainFont;

	static int packet159Count;

	/** The font to draw the chat box with from now on: the same one. */
	static final Panel refresh(Panel font) {
		return font;
	}
}

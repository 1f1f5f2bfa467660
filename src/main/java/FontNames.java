/** File names of the fonts: the small, main and quill fonts (the bold one is GameView.boldFontName). */
final class FontNames {

	static TextLabel smallFontName = StringTable.create("font_small", -10983);

	static TextLabel mainFontName = StringTable.create("font_plain", -10983);

	static TextLabel quillFontName = StringTable.create("font_fancy", -10983);
}

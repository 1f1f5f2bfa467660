/** File names of the fonts: the small, main and quill fonts (the bold one is GameView.b12FullSprite). */
final class FontNames {

	static TextLabel smallFontName = StringTable.create("p11_full", -10983);

	static TextLabel mainFontName = StringTable.create("p12_full", -10983);

	static TextLabel quillFontName = StringTable.create("q8_full", -10983);
}

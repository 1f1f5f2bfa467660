/** File name of the main font. */
final class FontNames {

	static TextLabel mainFontName = StringTable.create("p12_full", -10983);
}

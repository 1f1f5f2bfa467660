/**
 * Loads a font from the fonts archive by group name and file name.
 */
final class FontLoader {

	/** The font the chat box is drawn with once the frame sprites are loaded. */
	static Panel activeFont;

	/** The font in file fileName of group name, or null while it isn't in the archive yet. */
	static final Panel load(FileArchive archive, TextLabel name, TextLabel fileName, int check) {
		return SceneBuilder.loadFont(fileName, name, archive, -1);
	}
}

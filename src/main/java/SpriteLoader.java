/**
 * Loads a paletted sprite from the sprites archive by group name and file name.
 */
final class SpriteLoader {

	/** The file name of a sprite inside its group: the empty name. */
	static TextLabel emptyFileName = StringTable.create("", -10983);

	/**
	 * The first sprite of file fileName in group name, or null while the file isn't in the
	 * archive yet.
	 */
	static final IndexedSprite load(FileArchive archive, TextLabel name, byte check, TextLabel fileName) {
		int group = archive.getGroupId(name, -22814);
		int file = archive.getEntryIndex(group, (byte) 57, fileName);
		if (!ArchiveLoader.loadSpriteFile(file, 29066, archive, group)) {
			return null;
		}
		return GameSession.createSprite(0);
	}
}

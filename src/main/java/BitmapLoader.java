/**
 * Loads a true-colour sprite (a piece of the game frame) from the sprites archive by group name
 * and file name.
 */
final class BitmapLoader {

	static TextLabel bottomLeftName = StringTable.create("frame_corner_bottom_left", -10983);

	/**
	 * The first sprite of file fileName in group name, or null while the file isn't in the
	 * archive yet.
	 */
	static final BitmapSprite load(TextLabel fileName, int check, FileArchive archive, TextLabel name) {
		int group = archive.getGroupId(name, -22814);
		int file = archive.getEntryIndex(group, (byte) 57, fileName);
		Bitmap decoded = AsyncLoader.loadBitmap(file, archive, group, (byte) -23);
		if (decoded == null) {
			return null;
		}
		BitmapSprite sprite = new BitmapSprite();
		sprite.pixels = decoded.pixels;
		sprite.width = decoded.width;
		sprite.height = decoded.height;
		sprite.offsetX = decoded.offsetX;
		sprite.offsetY = decoded.offsetY;
		sprite.fullWidth = decoded.fullWidth;
		sprite.fullHeight = decoded.fullHeight;
		return sprite;
	}
}

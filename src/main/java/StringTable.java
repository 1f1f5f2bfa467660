/**
 * The string factory that makes a TextLabel from a literal, and a holder of shared statics.
 * Instances are the wall object on a scene tile: its uid (bits 14-28 hold the object id) and its
 * one or two renderables.
 */
final class StringTable {
	/** The 520-byte scratch buffer that SectorStore reads and writes sector headers through. */
	static byte[] buffer = new byte[520];
	/** The sound-effect volume, 0 (off) to 127. */
	static int soundVolume = 127;
	/** The widths of the sprites in the sprite group being decoded. */
	static int[] spriteWidths;
	static SceneRenderer2 cache = new SceneRenderer2(64);
	static int hintNpcIndex;
	static TextLabel listFullText = create("Your ignore list is full)3 Max of 100 hit", -10983);
	/**
	 * The targets of the spell chosen (menu code 4), by bit: 1 ground items, 2 NPCs, 4 locs, 8
	 * players, 16 items.
	 */
	static int spellTargetMask;
	static int current, extent, jump, number, offsetX, width;

	int uid;
	GameState primaryRenderable;
	GameState secondaryRenderable;

	/**
	 * Makes a label from the characters of text as they are, one byte per character.
	 */
	static final TextLabel create(String text, int check) {
		TextLabel label = new TextLabel();
		label.length = text.length();
		label.bytes = new byte[label.length];
		for (int i = 0; i < label.length; i++) {
			label.bytes[i] = (byte) text.charAt(i);
		}
		return label;
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearStrings(boolean check) {
		buffer = null;
		spriteWidths = null;
		cache = null;
		listFullText = null;
	}
}

/** The minimap's map-function icons and a few display flags. */
final class FlagHolder {

	/** The map-function icons, by the object type's icon index, drawn into the minimap image. */
	static ArchiveEntry[] iconSprites;

	static boolean lowMemory;

	/** When set, the scene is built with Canvas2.lineCount as its plane offset. */
	static boolean enabled;

	/** a xor b. */
	static final int xor(int a, int b) {
		return a ^ b;
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearFlags(int check) {
		iconSprites = null;
	}
}

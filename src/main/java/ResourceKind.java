/**
 * A reflection check the server asked for (packet 97): per entry its type, the field or method
 * it looks up, an error code and the arguments. The statics are the item count, two archives,
 * texts of the loading box and the helpers of the map build and the sprite loader.
 */
final class ResourceKind extends BaseScene {
	/** The number of item definitions (the item search looks at ids below it). */
	static int itemCount;
	/** The archive of the animation frames (archive 1, UiController.setArchives). */
	static FileArchive frameArchive;
	static TextLabel loadingMessage = StringTable.create("Loading, one moment.", -10983);
	static TextLabel percentSuffix = StringTable.create("%", -10983);
	static int resourceFlag;

	int count;
	int version;
	int[] typeCodes;
	int[] errorCodes;
	int[] intValues;
	LinkedNode[] fieldLookups;
	LinkedNode[] methodLookups;
	byte[][][] payloads;

	/** Makes the game view's image (LabelTable.screenImage) the drawing target. */
	static final void beginFrame(int check) {
		LabelTable.screenImage.setAsTarget(-1);
	}

	/**
	 * Flattens the 8 by 8 tiles at (x, y) on level: height 0, with the edges on the low sides
	 * taking the heights of their neighbours (an instanced chunk with nothing in it).
	 */
	static final void clearChunk(int level, int y, int x, int check) {
		int[][] heights = Anchor.heightMap[level];
		for (int dx = 0; dx < 8; dx++) {
			for (int dy = 0; dy < 8; dy++) {
				heights[x + dx][y + dy] = 0;
			}
		}
		for (int d = 0; d < 8; d++) {
			if (x > 0) {
				heights[x][y + d] = heights[x - 1][y + d];
			}
			if (y > 0) {
				heights[x + d][y] = heights[x + d][y - 1];
			}
		}
	}

	/** Loads sprite group id of archive into the sprite decoder; false while it isn't loaded yet. */
	static final boolean isReady(int check, int id, FileArchive archive) {
		return ArchiveLoader.loadSpriteFile(0, 29066, archive, id);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void releaseStatics(boolean check) {
		frameArchive = null;
		loadingMessage = null;
		percentSuffix = null;
	}
}

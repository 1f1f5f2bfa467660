/**
 * The region's tile-corner heights and region ids, and a few labels and values of the menus and
 * the item drag that their callers share.
 */
final class Anchor {

	/** Tile-corner heights [plane][x][y], up is negative; 105 wide for the far corners of tile 103. */
	static int[][][] heightMap = new int[4][105][105];

	/** The ids (x << 8 | y, in 64-tile regions) of the regions loaded around the player. */
	static int[] packedCoords;

	static TextLabel attackOption = StringTable.create("Attack", -10983);

	/** The name of the item chosen with "Use" (menu code 27), coloured, for the "use item on" entries. */
	static TextLabel useText;

	static TextLabel mSuffix = StringTable.create("M", -10983);

	/** The mouse x where an item drag started. */
	static int dragStartX;

	static int packet146Count;

	/** Called before the loading panel's first full draw; there is nothing to set up here. */
	static final void resetState(int check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearAnchors(byte check) {
		heightMap = null;
		packedCoords = null;
		attackOption = null;
		useText = null;
		mSuffix = null;
	}
}

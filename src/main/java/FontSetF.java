/** The friend list's names, the update-mask list's count and a few counters of sent packets. */
final class FontSetF {
	/** The opcode of the packet two before the last one (for the error reports). */
	static int thirdLastOpcode;
	/** The friends' names as base-37 longs. */
	static long[] friendNames = new long[200];
	/** The number of entity indices in the update-mask list (CollisionMap.maskedPlayers). */
	static int maskCount;
	/** Put between an item's name and its amount in text-mode slots. */
	static TextLabel separator = StringTable.create(" x", -10983);
	static int packet112Count;
	static int packet189Count;
	static int packet90Count;

	/** Releases the statics, as client.resetGame asks. */
	static final void clearFonts(byte check) {
		friendNames = null;
		separator = null;
	}
}

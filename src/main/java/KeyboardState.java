/** Counters that the login reset zeroes, with the login buffer (state) it rewinds. */
final class KeyboardState {
	static int delta;
	static int current;
	static int quota;
	static int jump;
	static int length;
	static int angle;
	static int target = -1;
	/** The buffer the login block is built in. */
	static PacketBuffer state = new PacketBuffer(new byte[5000]);
}

/** Counters that the login reset zeroes, with a buffer (state) it rewinds. */
final class KeyboardState {
	static int delta;
	static int current;
	static int quota;
	static int jump;
	static int length;
	static int angle;
	static int target = -1;
	/**
	 * A buffer that the login reset rewinds; nothing writes to it (LoginState.stream holds the
	 * login block).
	 */
	static PacketBuffer state = new PacketBuffer(new byte[5000]);
}

/** Frame timing slots, zeroed by GameActionHandler.resetTimings. */
final class TimingBuffer {
	static long[] timings = new long[32];
}

/** Frame timing slots, zeroed by GameActionHandler.resetTimings. */
final class TimingTable {
	static long[] timings = new long[32];
}

/** The ids of the open interfaces that GameStateReset closes, and its counters. */
final class UiComponent {
	static int primaryId = -1;
	static int secondaryId = -1;
	static int tick;
	static int order;
	static int gauge;
	static int number;
	static int extent;
	static int usage;
	static int phase;

	/** Zeroes the counters. */
	static final void reset(byte check) {
		tick = 0;
		order = 0;
		gauge = 0;
		number = 0;
		extent = 0;
		usage = 0;
		phase = 0;
	}
}

/** Counters that the login reset zeroes; ready is set once that reset has completed. */
final class JobEntry {
	static int grid;
	static int visible;
	static int priority;
	static int quantity;
	static int scale;
	static int zone;
	static int spanY;
	static int cycle;
	static int origin;
	static int shift;
	static int event;
	static int limit;
	static int units;
	static boolean ready;
}

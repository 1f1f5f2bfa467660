/** Counters that the login reset zeroes, and a shared counter object (context). */
final class AreaState {
	static int quota;
	static int jump;
	static int tick;
	static int number;
	static int step;
	static int amount;
	static int height;
	static int phase;
	static AreaState context = new AreaState();
	int count;
}

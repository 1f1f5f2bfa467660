/** Counters that GameStateReset zeroes. */
final class ModelData {

	static int jump;

	static int mode;

	static int amount;
}

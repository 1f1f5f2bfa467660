/**
 * The list GameStateReset makes for MessageQueue, and counters it resets.
 */
final class NodeList {
	static int angle, bound, current, extent, flags, gauge, jump, length, mode, offsetX, offsetZ,
			quota, step, usage, width;
}

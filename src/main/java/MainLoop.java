/** The pending idle count: ticks since the last input, zeroed by the input listener. */
final class MainLoop {
	static int mainIdle;
}

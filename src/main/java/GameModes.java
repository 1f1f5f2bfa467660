/** The friend-server state: 0 not connected, 1 connecting, 2 loaded. */
final class GameModes {
	static int state;
}

/** When the update-server stream was last replaced. */
final class Timing {
	static long lastReconnect;
}

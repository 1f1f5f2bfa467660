/** The time of the last update-server pump, from which GameView.pumpNetwork measures idle time. */
final class FrameClock {
	static long lastMillis;
}

/** Ticks left before a requested logout goes through (250 when the logout button is pressed). */
final class Session {
	static int logoutDelay;
}

/** Present (non-null) when the map build should report packet 171; nothing in the client sets it. */
final class SessionState {
	static Object current;
}

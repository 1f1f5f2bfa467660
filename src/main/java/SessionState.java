/**
 * The game connection of the session logged in (set at login, cleared by
 * PacketNode.resetConnection); while present the map build reports packet 171.
 */
final class SessionState {
	static ListTable current;
}

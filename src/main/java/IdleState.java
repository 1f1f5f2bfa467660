/** The latched idle count (ticks since the last mouse or key input). */
final class IdleState {
	static int lastIdle;
}

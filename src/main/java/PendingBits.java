/** The pending x of the last mouse click, latched into CollisionMap.pendingCount. */
final class PendingBits {
	static int pendingClickX;
}

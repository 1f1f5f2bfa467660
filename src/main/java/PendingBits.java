/** The pending x of the last mouse click, latched into CollisionMap.clickX. */
final class PendingBits {
	static int pendingClickX;
}

/**
 * The latched button of the last click (savedState: 0 none, 1 left, 2 right) and the pending y of
 * that click (zSource), latched into AnimationState.clickY.
 */
final class SavedState {
	static int savedState;
	static int zSource;
}

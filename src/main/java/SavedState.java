/**
 * The latched button of the last click (clickButton: 0 none, 1 left, 2 right) and the pending y of
 * that click (pendingClickY), latched into AnimationState.clickY.
 */
final class SavedState {
	static int clickButton;
	static int pendingClickY;
}

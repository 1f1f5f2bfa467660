/**
 * The pending mouse values that the listener (BufferFlusher) writes and SceneRenderer.latchInput
 * latches: the mouse x and the button of the last click.
 */
final class CounterStore {
	static int pendingMouseX = -1;
	static int pendingClickButton;
}

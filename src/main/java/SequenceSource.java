/** The pending mouse button held down (0 none, 1 left, 2 right), latched by SceneRenderer. */
final class SequenceSource {
	static int pendingButton;
}

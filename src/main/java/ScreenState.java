/** The switch from the title screen to the game frame. */
final class ScreenState {

	/**
	 * Called before the game frame is first drawn after the title screen; the image buffers are
	 * kept as they are, so there is nothing to release.
	 */
	static final void resetBuffers(byte check) {
	}
}

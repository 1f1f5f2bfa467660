/** The switch from the title screen to the game frame. */
final class ScreenState {

	/**
	 * Called before the game frame is first drawn after the title screen: lets go of the title
	 * screen's window-sized image (it is made again when the title screen next shows). The game
	 * frame's images cover the whole window.
	 */
	static final void resetBuffers(byte check) {
		TitleScreen.image = null;
	}
}

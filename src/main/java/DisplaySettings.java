/** Non-zero when chat effects are off: overhead text is drawn plain yellow. */
final class DisplaySettings {

	static int displayMode;
}

/** True while the title screen shows; the first loading panel after it redraws the whole frame. */
final class TitleScreen {

	static boolean active = true;
}

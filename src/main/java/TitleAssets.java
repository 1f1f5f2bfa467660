/** The background of the title screen. */
final class TitleAssets {

	static Bitmap background;
}

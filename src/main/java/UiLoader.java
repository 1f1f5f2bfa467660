/** Whether the frame sprites are loaded. */
final class UiLoader {

	static boolean spritesLoaded;
}

/** Image buffer of the frame's left edge, and whether the frame sprites are loaded. */
final class UiLoader {

	static ConfigCache leftEdgeImage;

	static boolean spritesLoaded;
}

/** The head icons drawn over actors. */
final class IconSprites {

	static Bitmap[] iconSprites;
}

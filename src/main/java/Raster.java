/** Clears the 2D target. */
final class Raster {

	/** Sets every pixel of the current target to 0 (black). */
	static final void clear() {
		java.util.Arrays.fill(Drawable.targetPixels, 0, Drawable.targetWidth * Drawable.targetHeight, 0);
	}
}

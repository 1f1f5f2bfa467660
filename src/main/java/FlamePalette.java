/** The flame colours of this frame, one for each intensity. */
final class FlamePalette {

	static int[] current = new int[256];
}

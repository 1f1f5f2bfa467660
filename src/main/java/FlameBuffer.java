/** Title-screen flame intensities, 0 to 255, 128 to a row. */
final class FlameBuffer {

	static int[] intensity = new int[32768];
}

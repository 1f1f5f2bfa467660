/**
 * The cosine curve that smooth interpolation weights by: values[i] = 65536 * cos(i * pi / 1024),
 * falling from 65536 at 0 to near -65536 at 1023.
 */
final class CurveTable {
	static int[] values = new int[1024];

	static {
		for (int i = 0; i < 1024; i++) {
			values[i] = (int) (65536.0D * Math.cos(i * Math.PI / 1024.0D));
		}
	}
}

/**
 * Colour state of the 3D rasteriser: the table from 16-bit HSL colours (6 bits hue, 3 bits
 * saturation, 7 bits lightness) to RGB at the chosen brightness, and the texture provider.
 */
final class Renderer {

	/** RGB of each HSL value; 0 never occurs, so a drawn pixel is never the clear colour. */
	static int[] palette = new int[65536];

	/** The textures of textured faces; the game settings cast it to TextureCache. */
	static Object textureProvider = new TextureCache();

	static {
		setBrightness(0.8);
	}

	/** Rebuilds the palette; brightness 0.6 is the lightest setting and 0.9 the darkest. */
	static final void setBrightness(double brightness) {
		for (int i = 0; i < 65536; i++) {
			double hue = (i >> 10 & 0x3f) / 64.0D + 0.0078125D;
			double saturation = (i >> 7 & 7) / 8.0D + 0.0625D;
			double lightness = (i & 0x7f) / 128.0D;
			double r = lightness;
			double g = lightness;
			double b = lightness;
			if (saturation != 0.0D) {
				double q = lightness < 0.5D ? lightness * (1.0D + saturation)
						: lightness + saturation - lightness * saturation;
				double p = 2.0D * lightness - q;
				r = hueToChannel(p, q, hue + 1.0D / 3.0D);
				g = hueToChannel(p, q, hue);
				b = hueToChannel(p, q, hue - 1.0D / 3.0D);
			}
			int rgb = (int) (r * 256.0D) << 16 | (int) (g * 256.0D) << 8 | (int) (b * 256.0D);
			rgb = CacheUtil.applyBrightness(rgb, brightness);
			palette[i] = rgb == 0 ? 1 : rgb;
		}
	}

	private static double hueToChannel(double p, double q, double t) {
		if (t < 0.0D) {
			t++;
		}
		if (t > 1.0D) {
			t--;
		}
		if (6.0D * t < 1.0D) {
			return p + (q - p) * 6.0D * t;
		}
		if (2.0D * t < 1.0D) {
			return q;
		}
		if (3.0D * t < 2.0D) {
			return p + (q - p) * (2.0D / 3.0D - t) * 6.0D;
		}
		return p;
	}
}

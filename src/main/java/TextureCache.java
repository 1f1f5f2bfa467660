import java.util.HashMap;

/**
 * The texture provider of the rasteriser. Texture t is the TextureAnimation definition in group t,
 * file 0 of the texture archive (archive 9, the one ConfigLoader waits for in its step 4); its layer
 * sprites are groups of the sprite archive (archive 8). Each texture is rendered at 128 x 128 at the
 * current brightness, as four copies from full to 62.5 % brightness, and scrolled as its definition
 * asks by one step for each 20 ms client tick passed since it was last used.
 */
final class TextureCache {

	static int itemActionCount;

	private double brightness = 0.8;

	private final HashMap<Integer, TextureAnimation> textures = new HashMap<Integer, TextureAnimation>();

	/** The tick (20 ms steps of the clock) at which each texture was last scrolled. */
	private final HashMap<Integer, Long> scrolledAt = new HashMap<Integer, Long>();

	/** Keeps the brightness; with rerender the textures rendered so far are rendered again. */
	final void setBrightness(double brightness, boolean rerender) {
		this.brightness = brightness;
		if (rerender) {
			for (TextureAnimation texture : textures.values()) {
				texture.releasePixels();
			}
		}
	}

	/**
	 * The 4 * 128 * 128 RGB texels of texture id (the four brightness copies one after the other),
	 * or null while the archives, the definition or a layer sprite are not on hand.
	 */
	final int[] getTexels(int id) {
		Canvas2[] archives = ArchiveLoader.archives;
		if (archives == null || archives[8] == null || archives[9] == null) {
			return null;
		}
		TextureAnimation texture = textures.get(id);
		if (texture == null) {
			byte[] data = archives[9].fetchFile(id, true, 0);
			if (data == null) {
				return null;
			}
			texture = new TextureAnimation(new PacketBuffer(data));
			textures.put(id, texture);
		}
		if (texture.pixels == null && !texture.render(brightness, 128, archives[8])) {
			return null;
		}
		long tick = System.currentTimeMillis() / 20;
		Long last = scrolledAt.put(id, tick);
		if (last != null && last != tick) {
			texture.scroll((int) (tick - last));
		}
		return texture.pixels;
	}

	/**
	 * Which of the four brightness copies a face of lit HSL colour hsl uses: lightness 96 and up
	 * the full one, each 32 less one copy darker.
	 */
	static final int copyFor(int hsl) {
		int copy = (127 - (hsl & 0x7f)) >> 5;
		return copy < 0 ? 0 : copy > 3 ? 3 : copy;
	}
}

/**
 * The texture provider of the rasteriser: textures rendered at the current brightness. No
 * texture archive is handed to it, so textured faces are drawn in their face colours.
 */
final class TextureCache {

	static int itemActionCount;

	private double brightness = 0.8;

	/** Keeps the brightness for the textures rendered from now on (the flag asks for it). */
	final void setBrightness(double brightness, boolean rerender) {
		this.brightness = brightness;
	}
}

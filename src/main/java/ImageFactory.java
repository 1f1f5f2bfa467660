import java.awt.Component;

/**
 * Makes the image buffers the frame is drawn in.
 */
final class ImageFactory {

	static TextLabel arrowName = StringTable.create("scroll_arrow", -10983);

	/**
	 * A blank image buffer width by height, painted onto component; it becomes the Drawable
	 * target. The fixed panels pass the height first (the viewport is (334, 512)).
	 */
	static final ConfigCache create(Component component, int height, int width, boolean transparent) {
		PixelCanvas canvas = new PixelCanvas();
		canvas.allocate(component, width, height, transparent);
		return canvas;
	}
}

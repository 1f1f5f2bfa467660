/*
 * Wraps a new int array in a BufferedImage so that writes to the array show in the image without a
 * copy, then draws that image onto a Graphics. allocate must run first, since paint reads the
 * image and owner that it sets.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public final class PixelCanvas extends ConfigCache {

	private Component owner;

	final void allocate(Component component, int width, int height, boolean transparent) {
		try {
			pixels = new int[width * height + 1];
			this.height = height;
			this.width = width;
			DataBufferInt dbi = new DataBufferInt(pixels, pixels.length);
			// Red, green and blue come from bits 16-23, 8-15 and 0-7 of each int, and there is no
			// alpha mask.
			ColorModel dcm = new DirectColorModel(32, 16711680, 65280, 255);
			WritableRaster raster = Raster.createWritableRaster(dcm.createCompatibleSampleModel(this.width, this.height), dbi, null);
			image = new BufferedImage(dcm, raster, transparent, new Hashtable());
			this.owner = component;
			setAsTarget(-1);
		} catch (RuntimeException e) {
			throw e;
		}
	}

	final void paint(int sentinel, int y, int x, Graphics graphics) {
		try {
			if (sentinel != -5917) {
				return;
			}
			graphics.drawImage(image, x, y, owner);
		} catch (RuntimeException e) {
			throw e;
		}
	}
}

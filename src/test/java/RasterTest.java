import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The 2D raster rules the screens rest on: fills and sprites stay inside the target's clip, and a
 * sprite lands at its position plus its offset in the frame. The target is an image buffer made
 * as the title screen makes its own (ImageFactory.create, then clearPixels makes it the target).
 */
public class RasterTest {

	private int[] pixels;

	@Before
	public void makeTarget() {
		ConfigCache buffer = ImageFactory.create(null, 10, 20, false);
		buffer.clearPixels(-1);
		pixels = buffer.pixels;
	}

	private int at(int x, int y) {
		return pixels[x + y * 20];
	}

	@Test
	public void fillIsCutAtTheClipEdges() {
		Drawable.setClip(2, 3, 15, 8);
		Drawable.fillRect(-5, -5, 40, 40, 0xff0000);
		assertEquals(0xff0000, at(2, 3));
		assertEquals(0xff0000, at(14, 7));
		assertEquals(0, at(1, 3));
		assertEquals(0, at(2, 2));
		assertEquals(0, at(15, 7));
		assertEquals(0, at(14, 8));
		assertEquals(0, pixels[200]);
	}

	@Test
	public void bitmapIsDrawnAtItsOffsetAndCutAtTheTargetEdge() {
		Bitmap sprite = new Bitmap(4, 3);
		java.util.Arrays.fill(sprite.pixels, 0x00ff00);
		sprite.pixels[0] = 0;
		sprite.offsetX = 2;
		sprite.offsetY = 1;
		sprite.draw(15, 8);
		assertEquals(0, at(17, 9));
		assertEquals(0x00ff00, at(18, 9));
		assertEquals(0x00ff00, at(19, 9));
		assertEquals(0, at(16, 9));
		assertEquals(0, at(19, 8));
		assertEquals(0, pixels[200]);
	}

	@Test
	public void indexedSpriteIsDrawnAtItsOffsetAndCutAtTheTopLeft() {
		IndexedSprite sprite = new IndexedSprite();
		sprite.width = 3;
		sprite.height = 3;
		sprite.xOffset = 1;
		sprite.yOffset = 1;
		sprite.palette = new int[] {0, 0x0000ff, 0xffffff};
		sprite.pixels = new byte[] {1, 1, 1, 1, 2, 1, 1, 1, 1};
		sprite.drawClipped(-2, -2);
		assertEquals(0xffffff, at(0, 0));
		assertEquals(0x0000ff, at(1, 0));
		assertEquals(0x0000ff, at(0, 1));
		assertEquals(0, at(2, 0));
		assertEquals(0, at(0, 2));
		sprite.drawClipped(5, 5);
		assertEquals(0x0000ff, at(6, 6));
		assertEquals(0xffffff, at(7, 7));
		assertEquals(0, at(5, 6));
		assertEquals(0, at(9, 7));
	}
}

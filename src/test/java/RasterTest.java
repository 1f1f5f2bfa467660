import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The 2D raster rule the screens rest on: an indexed sprite lands at its position plus its offset
 * in the frame and is cut at the target's edges; GameSession.createSprite takes the entry asked
 * for of the group just decoded. The target is an image buffer made
 * as the title screen makes its own (ImageFactory.create, then setAsTarget makes it the target).
 */
public class RasterTest {

	private int[] pixels;

	@Before
	public void makeTarget() {
		ConfigCache buffer = ImageFactory.create(null, 10, 20, false);
		buffer.setAsTarget(-1);
		pixels = buffer.pixels;
	}

	private int at(int x, int y) {
		return pixels[x + y * 20];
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

	@Test
	public void aSpriteOfTheGroupJustDecodedTakesItsOwnEntry() {
		ByteSource.spriteOffsetsX = new int[] {0, 1};
		UiController.spriteOffsetsY = new int[] {0, 1};
		StringTable.spriteWidths = new int[] {1, 3};
		SkillIcons.spriteHeights = new int[] {1, 3};
		AsyncLoader.spritePixels = new byte[][] {{1}, {1, 1, 1, 1, 2, 1, 1, 1, 1}};
		Camera.palette = new int[] {0, 0x0000ff, 0xffffff};
		GameSession.createSprite(1).drawClipped(5, 5);
		assertEquals(0xffffff, at(7, 7));
	}
}

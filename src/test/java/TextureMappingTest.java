import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The texture rules of the rasteriser: a textured triangle shows at each pixel the texel its
 * corners' texture coordinates give there, taken from the brightness copy asked for, and the
 * coordinates follow the corners' depths (perspective), not the screen alone.
 */
public class TextureMappingTest {

	private ConfigCache buffer;

	private final int[] texels = new int[4 * 128 * 128];

	@Before
	public void makeTarget() {
		buffer = ImageFactory.create(null, 10, 20, false);
		buffer.setAsTarget(-1);
		Drawable.setClip(0, 0, 20, 10);
		CacheUtil.resetState();
		for (int i = 0; i < texels.length; i++) {
			texels[i] = i + 1;
		}
	}

	@Test
	public void texturedTriangleSamplesTheTexelUnderThePixel() {
		// 16 pixels span 128 texels, so pixel (3, 5) lies on texel u 24, v 40
		CacheUtil.fillTexturedTriangle(0, 0, 16, 0, 0, 16, 100, 100, 100, 0, 0, 128, 0, 0, 128, texels, 1, 0);
		assertEquals(texels[128 * 128 + 40 * 128 + 24], buffer.pixels[3 + 5 * 20]);
	}

	@Test
	public void texturePointsFollowTheDepth() {
		// a quarter of the way on screen from a (depth 100) to b (depth 300) is u 12.8, not 32
		CacheUtil.fillTexturedTriangle(0, 0, 16, 0, 0, 16, 100, 300, 100, 0, 0, 128, 0, 0, 0, texels, 0, 0);
		assertEquals(texels[12], buffer.pixels[4]);
	}
}

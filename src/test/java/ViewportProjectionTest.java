import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;

/**
 * The 3D view's rules: a point at camera-space (x, y, z) lands at the projection centre plus
 * (x, y) * 512 / z (Model.drawModel), and a triangle that reaches past the view's edges is
 * filled up to the clip and no further (CacheUtil.fillTriangle), and an overhead point over the
 * spot the camera looks at is drawn on the view's centre column.
 */
public class ViewportProjectionTest {

	private int[] pixels;

	@Before
	public void makeTarget() {
		pixels = new int[100 * 100];
		Drawable.setTarget(pixels, 100, 100);
		CacheUtil.applyOffsets(null);
	}

	private int at(int x, int y) {
		return pixels[x + y * 100];
	}

	/** One face over corners (0,0,0), (16,0,0), (0,16,0): its first corner is the known point. */
	private static Model corner() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(3);
		out.writeShort(1);
		out.writeByte(0);
		int[][] vertices = {{0, 0, 0}, {16, 0, 0}, {0, 16, 0}};
		for (int[] v : vertices) {
			out.writeShort(v[0]);
			out.writeShort(v[1]);
			out.writeShort(v[2]);
		}
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(2);
		out.writeShort(0x03c0);
		return new Model(bytes.toByteArray());
	}

	@Test
	public void aPointProjectsToTheCentrePlusItsOffsetTimes512OverDepth() throws IOException {
		assertEquals(50, CacheUtil.centerX);
		// (64, -32) at depth 1024 is (32, -16) on the screen: the corner lands at (82, 34).
		corner().drawModel(0, 0, 0, 0, 64, -32, 1024);
		assertNotEquals(0, at(83, 35));
		assertEquals(0, at(81, 35));
		assertEquals(0, at(83, 33));
	}

	@Test
	public void anOverheadPointOverTheCameraFocusLandsOnTheCentreLine() {
		// The camera turned a quarter (yaw 512) looks at (6464, 6464) from 600 units away; a point
		// 100 above that spot projects onto the centre column (BlurBuffer.setPosition).
		FileArchive.setCameraPosition(512, 6464, 6464, 128, -52, 600, -50);
		BlurBuffer.setPosition(100, 119, 6464, 6464);
		assertEquals(CacheUtil.centerX, FileArchive.projectedX);
	}

	@Test
	public void aTriangleAcrossTheViewEdgesIsCutAtTheClip() {
		Drawable.setClip(2, 0, 15, 10);
		CacheUtil.fillTriangle(-10, -5, 30, -5, 10, 25, 0x03c0, 0x03c0, 0x03c0, 0);
		assertNotEquals(0, at(2, 0));
		assertNotEquals(0, at(14, 0));
		assertEquals(0, at(1, 0));
		assertEquals(0, at(15, 0));
		assertNotEquals(0, at(9, 9));
		assertEquals(0, at(9, 10));
	}
}

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

/** A frame moving the vertices of a model file of our own layout (Model's class comment) by their labels. */
public class ModelFormatTest {
  /** Two vertices labelled 1 and 2, one face over three, vertex labels only. */
  private static byte[] model() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeShort(3);
    out.writeShort(1);
    out.writeByte(1);
    int[][] vertices = {{10, -20, 30}, {-5, 0, 7}, {100, 200, -300}};
    for (int[] v : vertices) {
      out.writeShort(v[0]);
      out.writeShort(v[1]);
      out.writeShort(v[2]);
    }
    out.writeShort(0);
    out.writeShort(1);
    out.writeShort(2);
    out.writeShort(0x1234);
    out.write(new byte[] {1, 2, 1});
    return bytes.toByteArray();
  }

  @Test
  public void aFrameMovesOnlyTheVerticesOfItsLabels() throws IOException {
    // Frame base: one step, type 1 (move), over label 1.
    MapRegionLoader base = new MapRegionLoader(0, new byte[] {1, 1, 1, 1});
    // Frame: base id 0, one entry flagged x and z, shifts +4 and -3 as one-byte smarts.
    AnimationFrames frame = new AnimationFrames(new byte[] {0, 0, 1, 5, 64 + 4, 64 - 3}, base);
    Model model = new Model(model());
    model.applyFrame(frame);
    assertArrayEquals(new int[] {14, -5, 104}, model.verticesX);
    assertArrayEquals(new int[] {-20, 0, 200}, model.verticesY);
    assertArrayEquals(new int[] {27, 7, -303}, model.verticesZ);
  }
}

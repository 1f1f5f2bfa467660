import static org.junit.Assert.*;

import java.util.Map;
import org.junit.Test;

/**
 * The title screen's flames: loaded with the title screen from the stand-in's sprite and binary
 * archives (TitleScreen.load), moved and drawn by the title and login draw (Palette.drawTitleScreen).
 */
public class TitleFlamesTest {
  private static FileArchive archive(int id) {
    FileArchive archive = FileArchiveTest.archive(StandInServer.cache.get(255).get(id));
    for (Map.Entry<Integer, byte[]> group : StandInServer.cache.get(id).entrySet()) {
      archive.files[group.getKey()] = group.getValue();
    }
    return archive;
  }

  @Test(timeout = 20000)
  public void twoFramesApartTheFlamesDifferBesideTheLoginBox() throws Exception {
    StandInServer.buildCache();
    WidgetRenderer.canvas = new java.awt.Canvas();
    TitleScreen.load(archive(8), archive(10));
    // the heat takes some frames to climb from the bottom rows
    for (int frame = 0; frame < 30; frame++) {
      Palette.drawTitleScreen((byte) -11, null, null);
    }
    int[] first = TitleScreen.image.pixels.clone();
    Palette.drawTitleScreen((byte) -11, null, null);
    // the changed pixels that burn (red above half) on the left and right of the box (202 to 562)
    int left = 0;
    int right = 0;
    for (int i = 0; i < 765 * 503; i++) {
      if (first[i] != TitleScreen.image.pixels[i]) {
        int x = i % 765;
        assertTrue("changed at " + x + "," + i / 765, x < 202 || x >= 562);
        if ((first[i] >> 16 & 255) > 128) {
          if (x < 202) {
            left++;
          } else {
            right++;
          }
        }
      }
    }
    assertTrue(left + " " + right, left > 100 && right > 100);
  }
}

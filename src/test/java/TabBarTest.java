/*
 * Draws the tab bars into a 765 x 503 image and checks that each highlight covers exactly the 33 x
 * 37 box its tab is clicked in. The canvas hands out that image's graphics, so whatever the bar
 * images paint can be read back pixel by pixel.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.Test;

/** The tab bars: a tab's highlight lands in the box FontSetC.clickTabs selects that tab by. */
public class TabBarTest {
  @Test
  public void highlightsLandInTheClickBoxes() {
    BufferedImage window = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
    WidgetRenderer.canvas = new Canvas() {
      public Graphics getGraphics() {
        return window.getGraphics();
      }
    };
    TopBar.topBarImage = ImageFactory.create(WidgetRenderer.canvas, 45, 249, false);
    RightBar.bottomBarImage = ImageFactory.create(WidgetRenderer.canvas, 37, 269, false);
    Bitmap top = new Bitmap(33, 37);
    Arrays.fill(top.pixels, 0xff0000);
    Bitmap bottom = new Bitmap(33, 37);
    Arrays.fill(bottom.pixels, 0x00ff00);
    // Entry 0 (red) is the top row's highlight and entry 1 (green) the bottom row's, so the colour
    // found shows which row drew.
    Settings.tabHighlights = new Bitmap[] {top, bottom};
    Settings.tabIcons = new Bitmap[14];

    // Tab 2 selected (top row, third box), tab 12 flashing (bottom row, sixth box).
    Settings.drawTabs(12, 0, 0, 2, false);

    // Tab 2's box starts at 522 + 2 * 33 = 588, y 168; the next assert checks its far corner (620,
    // 204).
    assertEquals(0xff0000, window.getRGB(522 + 2 * 33, 168) & 0xffffff);
    assertEquals(0xff0000, window.getRGB(522 + 3 * 33 - 1, 204) & 0xffffff);
    assertEquals(0, window.getRGB(522 + 3 * 33, 168) & 0xffffff);
    assertEquals(0x00ff00, window.getRGB(522 + 5 * 33, 466) & 0xffffff);
    assertEquals(0x00ff00, window.getRGB(522 + 6 * 33 - 1, 502) & 0xffffff);
    // x 686 is the last column of the fifth bottom box, which must stay black.
    assertEquals(0, window.getRGB(522 + 4 * 33 + 32, 466) & 0xffffff);
  }
}

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.Test;

/** The full repaint: each frame piece that loadUiSprites makes lands at its place in the window. */
public class FrameBlitTest {
  @Test
  public void eachFramePieceIsBlittedAtItsPlace() {
    BufferedImage window = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
    WidgetRenderer.canvas = new Canvas() {
      public Graphics getGraphics() {
        return window.getGraphics();
      }
    };
    // Each piece is 2 by 2 in its own colour; {x, y} is where it must land.
    int[][] places = {{0, 0}, {0, 4}, {0, 338}, {743, 205}, {516, 4}, {722, 4}, {0, 357}, {496, 357}, {516, 205}};
    ConfigCache[] pieces = new ConfigCache[places.length];
    for (int i = 0; i < pieces.length; i++) {
      pieces[i] = ImageFactory.create(WidgetRenderer.canvas, 2, 2, false);
      Arrays.fill(pieces[i].pixels, 0x100000 * (i + 1));
    }
    // top, left, bottom and right edges; top-left, top-right, bottom-left, bottom-right; centre
    GameUtil.framePanel = pieces[0];
    SongPlayer.headerPanel = pieces[1];
    GameLoop.bottomEdgeFrame = pieces[2];
    Npc.rightEdgeImage = pieces[3];
    GameActionHandler.chatPanel = pieces[4];
    Menu.topRightFrame = pieces[5];
    ContextMenu.mapCache = pieces[6];
    SideArea.bottomRightFrame = pieces[7];
    TabArea.centreFrame = pieces[8];

    WorldRenderer.drawFramePieces(false);

    for (int i = 0; i < places.length; i++) {
      assertEquals("piece " + i, 0x100000 * (i + 1), window.getRGB(places[i][0], places[i][1]) & 0xffffff);
    }
  }
}

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * The minimap: a player is drawn where a minimap click walks to its tile
 * (SceneRenderer3.walkToMinimapClick: centre (648, 84) in the window, 4 pixels a tile at zoom 0,
 * turned by CameraControl.yawOffset).
 */
public class MinimapTest {
  @Test
  public void playerDotLandsWhereAClickWalksToItsTile() {
    BufferedImage window = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
    WidgetRenderer.canvas = new Canvas() {
      public Graphics getGraphics() {
        return window.getGraphics();
      }
    };
    MapView.mapPanelImage = ImageFactory.create(WidgetRenderer.canvas, 156, 172, false);
    SpriteDefinition.overlayIds = new byte[4][104][104];
    ConstantsTable.underlayIds = new byte[4][104][104];
    GameActionHandler.players = new FrameDelta[2048];
    CameraState.localPlayer = new FrameDelta();
    CameraState.localPlayer.screenX = 50 * 128 + 64;
    CameraState.localPlayer.screenY = 50 * 128 + 64;
    FrameDelta other = GameActionHandler.players[1] = new FrameDelta();
    other.screenX = 52 * 128 + 64;
    other.screenY = 50 * 128 + 64;
    SectorStore.playerIndices[0] = 1;
    ConfigLoader.playerCount = 1;

    // Two tiles east: a click 8 pixels right of the centre walks there.
    MapView.drawMinimap();
    assertEquals(0xffffff, window.getRGB(656, 84) & 0xffffff);
    assertEquals(0xffffff, window.getRGB(648, 84) & 0xffffff);

    // Turned a quarter, the click that walks two tiles east is 8 pixels below the centre.
    CameraControl.yawOffset = 512;
    MapView.drawMinimap();
    assertEquals(0xffffff, window.getRGB(648, 92) & 0xffffff);
    assertEquals(0, window.getRGB(656, 84) & 0xffffff);

    CameraControl.yawOffset = 0;
    ConfigLoader.playerCount = 0;
    CameraState.localPlayer = null;
  }
}

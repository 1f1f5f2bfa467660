import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The map around the player: a wall loc (shape 0) on the north edge of tile 50,50, placed as the
 * map build places locs (Palette.spawnObject), is walked to from beside it (FrameDelta.walkToLoc)
 * and drawn as a line in the minimap image (MapView.buildMinimap); and the planes above the
 * player's are left out under a roof (WorldRenderer.computeCameraTile, MapRegionLoader.computeCameraPlane).
 */
public class MapWorldTest {
  private CollisionMap map;

  @Before
  public void placeWall() throws Exception {
    // loc definitions: 0 blank; 1 animated by sequence 0 (opcode 24: its model is made when
    // drawn), a solid 1 by 1 loc without options; one chunk of both files, their sizes as
    // deltas, the chunk count
    FileArchive configs = FileArchiveTest.oneGroupArchive(6, 2);
    configs.files[6] = FileArchiveTest.container(new byte[] {0, 24, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 3, 1});
    ArchiveStore.configArchive = GameState.definitionArchive = configs;
    TextLabel.plane = 0;
    Anchor.heightMap = new int[4][105][105];
    SceneRenderer.tileFlags = new byte[4][104][104];
    PacketNode.scene = new CollisionMap2();
    map = new CollisionMap(104, 104);
    // the map build's terrain clears the no-data flag of each tile
    for (int x = 0; x < 104; x++) {
      for (int y = 0; y < 104; y++) {
        map.unsetBlockFlags((byte) 92, x, y);
      }
    }
    WorldRenderer.selectedElements = new CollisionMap[] {map};
    Palette.spawnObject(50, 0, map, 1, 1, 0, PacketNode.scene, 0, 50);
    CameraState.localPlayer = new FrameDelta();
  }

  @Test
  public void aPathToAWallEndsBesideIt() {
    // from five tiles south: the tile below the wall's tile is not beside the wall
    CameraState.localPlayer.stepX[0] = 50;
    CameraState.localPlayer.stepY[0] = 45;
    Icon.baseX = 0;
    LinkedNodeList.baseY = 0;
    BlurBuffer.out = new PacketBuffer(5000);
    assertTrue(FrameDelta.walkToLoc(50, PacketNode.scene.getBoundaryKey(0, 50, 50), 0, 50));
    // the walk packet: opcode, size, the first point (u16 x, u16 y), then (dx, dy) of the others
    byte[] sent = BlurBuffer.out.data;
    int size = sent[1];
    int endX = sent[3] + (size > 5 ? sent[size - 1] : 0);
    int endY = sent[5] + (size > 5 ? sent[size] : 0);
    assertEquals(50, endY);
    assertEquals(50, endX, 1);
  }

  @Test
  public void theMinimapImageHoldsAWallsLine() {
    SpriteDefinition.overlayIds = new byte[4][104][104];
    ConstantsTable.underlayIds = new byte[4][104][104];
    MapView.buildMinimap();
    // tile 50,50 is the 4 by 4 cell at (48 + 200, 48 + 4 * 53); the wall is its top row
    int[] pixels = GameLoop.minimapImage.pixels;
    int cell = 248 + 260 * 512;
    for (int i = 0; i < 4; i++) {
      assertEquals(0xeeeeee, pixels[cell + i]);
      assertEquals(0, pixels[cell + 512 + i]);
    }
  }

  @Test
  public void thePlanesAboveAreLeftOutUnderARoof() {
    // the player on tile 50,50, the following camera behind it to the south
    CameraState.localPlayer.screenX = 50 * 128 + 64;
    CameraState.localPlayer.screenY = 50 * 128 + 64;
    FileArchive.setCameraPosition(0, 50 * 128 + 64, 50 * 128 + 64, 128, -52, 984, 0);
    assertEquals(3, WorldRenderer.computeCameraTile(true));
    SceneRenderer.tileFlags[0][50][50] = 4;
    assertEquals(0, WorldRenderer.computeCameraTile(true));
    // a roof between the camera and the player
    SceneRenderer.tileFlags[0][50][50] = 0;
    SceneRenderer.tileFlags[0][50][47] = 4;
    assertEquals(0, WorldRenderer.computeCameraTile(true));

    // a camera the server placed: the roof over its own tile
    assertEquals(3, MapRegionLoader.computeCameraPlane(0));
    SceneRenderer.tileFlags[0][CollisionMap.cameraX >> 7][Viewport.cameraY >> 7] = 4;
    assertEquals(0, MapRegionLoader.computeCameraPlane(0));

    // looking down steeply (pitch 310 and up) only the player's own tile counts
    FileArchive.setCameraPosition(0, 50 * 128 + 64, 50 * 128 + 64, 383, -52, 1749, 0);
    assertEquals(3, WorldRenderer.computeCameraTile(true));
  }
}

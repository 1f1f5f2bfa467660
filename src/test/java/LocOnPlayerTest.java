import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A loc on a player (zone packet 136) for the player that packet 50 names as the local one: the
 * local player's model carries the loc's model, at the loc's place, from its start tick to its
 * end tick.
 */
public class LocOnPlayerTest extends GameConnection {
  @Test(timeout = 10000)
  public void aLocOnTheLocalPlayerNamedByPacket50IsDrawnWithItsModelUntilItsEndTick() throws Exception {
    // configs: group 6 holds locs 0 and 1 (empty) and loc 2 (model 5 as shape 10; an id that no
    // other test's loc definitions, cached by id, take); models: model 5 is a triangle with a
    // corner at the origin
    FileArchive configs = FileArchiveTest.oneGroupArchive(6, 3);
    configs.files[6] = FileArchiveTest.container(new byte[] {0, 0, 1, 1, 0, 5, 10, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 5, 1});
    ArchiveStore.configArchive = configs;
    MapRegionLoader2.modelArchive = FileArchiveTest.oneGroupArchive(5, 1);
    MapRegionLoader2.modelArchive.files[5] = FileArchiveTest.container(new byte[] {0, 3, 0, 1, 0,
        0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 1, 0, 2, 0, 0});
    TextLabel.plane = 0;
    ConstantsTable.tick = 100;
    Palette.spawnedObjects = new LinkedNodeList();
    PacketNode.scene = new CollisionMap2();
    Clock.regionOriginX = HeightBuffer.regionOriginY = 48;
    FrameDelta player = CameraState.localPlayer = new FrameDelta();
    player.appearance = new AnimationState();
    player.appearance.load(new int[5], -1, false, 13314, new int[12]);
    player.focusIndex = -1;
    player.moveTo(52, true, false, 52);
    player.baseFacing = 512;
    // 50: the local player is index 2 (u16 LE); 136: zone tile 5,4 (tile 53,52), player 2,
    // s8 0 (128 - v), loc 2 (u16 LE), s8 0, start tick 0 (u16 LE), end tick 10 (low byte
    // + 128), s8 0, shape 10 << 2 | rotation 0, s8 0
    out.write(new byte[] {50, 2, 0, (byte) 136, 0x54, 2, 0, -128, 2, 0, -128, 0, 0, -118, 0, -128, 40, -128});
    out.flush();
    for (int i = 0; i < 2; i++) {
      while (!PacketDispatcher.handleServerOpcode(0)) {
        Thread.sleep(5);
      }
    }
    // the triangle's corner is the loc's centre, a tile east of the player; the scene turns the
    // player's model by its facing (512: x becomes z, z becomes -x), so it is held at z 128 (to
    // the sine table's rounding)
    Model model = player.clearScene(0);
    assertEquals(3, model.vertexCount);
    assertEquals(0, model.verticesX[0], 1);
    assertEquals(128, model.verticesZ[0], 1);
    ConstantsTable.tick = 110;
    assertEquals(0, player.clearScene(0).vertexCount);
  }
}

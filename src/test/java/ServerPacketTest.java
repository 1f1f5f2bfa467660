import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Server packets read off the game connection by PacketDispatcher.handleServerOpcode: a player
 * update whose blocks set the local player's animation and facing, and a zone batch (169) whose
 * loc animation (18) takes its four bytes, so that the loc added after it (158) is queued; a loc
 * animation that reaches the object on its tile and a projectile (100) that follows the NPC it
 * names while an NPC update (6) walks it; an NPC update that walks an NPC two tiles east, then the
 * game tick (FontSetC.runGameTick) run until it arrives: its fine position passes the tile between
 * and ends on the centre of the second, and it turns east; then a forced movement slides it back
 * through the tile between to the first, facing west, where its steps go on from.
 */
public class ServerPacketTest extends GameConnection {
  @Test(timeout = 10000)
  public void playerBlocksAndAZoneBatchAreRead() throws Exception {
    CameraState.localPlayer = new FrameDelta();
    Palette.spawnedObjects = new LinkedNodeList();
    TextLabel.plane = 0;
    // 225 (size u16): the local player kept with masks (bits 1, type 0), no others, none added
    // (11 bits 2047); mask 8 | 64: animation 7 (u16), delay 2 (u8), facing 512 (u16)
    out.write(new byte[] {(byte) 225, 0, 9, (byte) 0x80, 0x1f, (byte) 0xfc, 72, 0, 7, 2, 2, 0});
    // 169 (size u16): zone 48,48 (x as 128 - x); 18: shape 10 << 2 + 128, loc 0 (u16 LE), tile
    // 7,7 + 128; 158: end tick 100 (u16, low byte + 128), shape 10 << 2 + 128, tile 2,5
    out.write(new byte[] {(byte) 169, 0, 12, 80, 48, 18, (byte) 168, 0, 0, (byte) 247, (byte) 158, 0, (byte) 228, (byte) 168, 0x25});
    out.flush();
    for (int i = 0; i < 2; i++) {
      while (!PacketDispatcher.handleServerOpcode(0)) {
        Thread.sleep(5);
      }
    }
    assertEquals(7, CameraState.localPlayer.focusIndex);
    assertEquals(2, CameraState.localPlayer.moveState);
    assertEquals(512, CameraState.localPlayer.facing);
    GameSession change = (GameSession) Palette.spawnedObjects.firstNode((byte) 86);
    assertNotNull(change);
    assertEquals(50, change.tileX);
    assertEquals(53, change.tileY);
    assertNull(Palette.spawnedObjects.cursorNext(-29860));
  }

  @Test(timeout = 10000)
  public void aLocAnimationReachesItsObjectAndAProjectileEndsAtItsWalkingNpc() throws Exception {
    TextLabel.plane = 0;
    ConstantsTable.tick = 0;
    // configs: spot animation 0 (group 13) has no opcodes; sequence 0 is missing, a blank one
    FileArchive configs = FileArchiveTest.oneGroupArchive(13, 1);
    configs.files[13] = FileArchiveTest.container(new byte[] {0});
    ArchiveStore.configArchive = GameState.definitionArchive = configs;
    PendingIndex.queue = new LinkedNodeList();
    PacketNode.scene = new CollisionMap2();
    GameState crate = new LabelTable(0, 10, 0, 0, 0, 0, 0, -1, false);
    PacketNode.scene.addObject(0, 55, 55, 0, 1, 1, crate, 0, 55 << 7 | 55, 10);
    SceneRenderer3 npc = EntityTable.npcs[1] = new SceneRenderer3();
    npc.definition = new LocDefinition();
    npc.moveTo(50, true, false, 54);
    ActorRegistry.npcCount = 1;
    IntHashTable.npcIndices[0] = 1;
    // 169: zone 48,48; 18: sequence 0 on the shape-10 loc on tile 7,7; 100: spot animation 0
    // from tile 0,0 to 6,2 (the NPC's tile), target 2 (NPC 1), heights 40, ticks 0 to 40
    out.write(new byte[] {(byte) 169, 0, 23, 80, 48, 18, (byte) 168, 0, 0, (byte) 247,
        100, 0, 6, 2, 0, 2, 0, 0, 10, 10, 0, 0, 0, 40, 16, 64});
    // 6: NPC 1 kept and moved (type 1) one step, direction 4 (east); no masks, none added
    out.write(new byte[] {6, 0, 2, 1, (byte) 0xb0});
    out.flush();
    for (int i = 0; i < 2; i++) {
      while (!PacketDispatcher.handleServerOpcode(0)) {
        Thread.sleep(5);
      }
    }
    assertNotSame(crate, PacketNode.scene.getObject(0, 55, 55).renderable);
    Projectile projectile = (Projectile) PendingIndex.queue.firstNode((byte) 86);
    for (; ConstantsTable.tick <= 40; ConstantsTable.tick++) {
      GameState.moveNpcs(-2382);
      Clock.elapsedCycles = 1;
      CollisionMap2.addProjectiles(PacketNode.scene);
    }
    assertTrue(npc.screenX > 54 * 128 + 64);
    assertEquals(npc.screenX, projectile.posY, 1);
    assertEquals(npc.screenY, projectile.posX, 1);
    assertEquals(-40, projectile.altitude, 1);
  }

  @Test(timeout = 10000)
  public void anNpcWalksThroughTheTileBetweenAndTurnsItsWayThenIsForcedBack() throws Exception {
    GameConnection.enterGame();
    SceneRenderer3 npc = new SceneRenderer3();
    npc.definition = new LocDefinition();
    npc.moveTo(54, true, false, 50);
    EntityTable.npcs[1] = npc;
    IntHashTable.npcIndices[0] = 1;
    ActorRegistry.npcCount = 1;
    // 6 (size u16): 1 NPC kept (8 bits), changed (1), type 2 (2), direction 4 (east) twice (3
    // each), no masks (1)
    out.write(new byte[] {6, 0, 3, 0x01, (byte) 0xd2, 0});
    out.flush();
    boolean passed = false;
    for (int tick = 0; tick < 200 && (npc.stepCount > 0 || !passed); tick++) {
      ConstantsTable.tick++;
      FontSetC.runGameTick((byte) 0);
      passed |= npc.screenX == 51 * 128 + 64;
      assertEquals(54 * 128 + 64, npc.screenY);
      Thread.sleep(npc.stepCount == 0 && !passed ? 5 : 0);
    }
    assertTrue(passed);
    assertEquals(52 * 128 + 64, npc.screenX);
    assertEquals(1536, npc.baseFacing);
    // 6: the NPC kept with masks, none added (14 bits 16383); mask 128: a forced movement from
    // tile 52,54 back to 50,54 from now to 20 ticks on, facing west
    out.write(new byte[] {6, 0, 14, 0x01, (byte) 0x9f, (byte) 0xff, (byte) 0x80, (byte) 128, 52, 54, 50, 54, 0, 0, 0, 20, 3});
    out.flush();
    passed = false;
    for (int tick = 0; tick < 200 && npc.screenX != 50 * 128 + 64; tick++) {
      ConstantsTable.tick++;
      FontSetC.runGameTick((byte) 0);
      passed |= npc.screenX == 51 * 128 + 64;
      Thread.sleep(npc.targetX < ConstantsTable.tick ? 5 : 0);
    }
    assertTrue(passed);
    assertEquals(50 * 128 + 64, npc.screenX);
    assertEquals(512, npc.baseFacing);
    assertEquals(50, npc.stepX[0]);
  }
}

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * An NPC update (packet 6) that walks an NPC two tiles east, then the game tick
 * (FontSetC.drawFrame) run until it arrives: its fine position passes the tile between and ends on
 * the centre of the second, and it turns east. Then a forced movement slides it back through the
 * tile between to the first, facing west, where its steps go on from.
 */
public class ActorMovementTest {
  @Test(timeout = 10000)
  public void anNpcWalksThroughTheTileBetweenAndTurnsItsWay() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        Socket peer = server.accept()) {
      Npc.entityCache = new ListTable(client, null);
      Bits.inBuffer = new PacketBuffer(new byte[5000]);
      ByteSource.packetOpcode = -1;
      ItemConfigs.gameState = 30;
      IdleState.lastIdle = 0;
      SpriteDefinition.packetIdleCycles = 0;
      ConfigLoader.playerCount = 0;
      CameraState.localPlayer = new FrameDelta();
      SceneRenderer3 npc = new SceneRenderer3();
      npc.pendingTarget = new LocDefinition();
      npc.moveTo(54, true, false, 50);
      EntityTable.npcs[1] = npc;
      IntHashTable.pixelBuffer[0] = 1;
      ActorRegistry.count = 1;
      OutputStream out = peer.getOutputStream();
      // 6 (size u16): 1 NPC kept (8 bits), changed (1), type 2 (2), direction 4 (east) twice (3
      // each), no masks (1)
      out.write(new byte[] {6, 0, 3, 0x01, (byte) 0xd2, 0});
      out.flush();
      boolean passed = false;
      for (int tick = 0; tick < 200 && (npc.stepCount > 0 || !passed); tick++) {
        ConstantsTable.tick++;
        FontSetC.drawFrame((byte) 0);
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
        FontSetC.drawFrame((byte) 0);
        passed |= npc.screenX == 51 * 128 + 64;
        Thread.sleep(npc.targetX < ConstantsTable.tick ? 5 : 0);
      }
      assertTrue(passed);
      assertEquals(50 * 128 + 64, npc.screenX);
      assertEquals(512, npc.baseFacing);
      assertEquals(50, npc.stepX[0]);
    } finally {
      Npc.entityCache = null;
      ItemConfigs.gameState = 0;
    }
  }
}

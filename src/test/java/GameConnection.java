import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Before;

/**
 * The game connection of the tests that feed server packets to PacketDispatcher.handleServerOpcode:
 * a loopback socket pair whose client end the dispatcher reads (Npc.gameConnection) and whose server
 * end the test writes to.
 */
public abstract class GameConnection {
  private ServerSocket server;
  private Socket client;
  private Socket peer;
  /** The server's end of the game connection whose other end PacketDispatcher reads. */
  protected OutputStream out;

  @Before
  public void connect() throws Exception {
    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
    peer = server.accept();
    out = peer.getOutputStream();
    Npc.gameConnection = new ListTable(client, null);
    Bits.inBuffer = new PacketBuffer(new byte[5000]);
    ByteSource.packetOpcode = -1;
  }

  @After
  public void close() throws Exception {
    Npc.gameConnection = null;
    ItemConfigs.gameState = 0;
    peer.close();
    client.close();
    server.close();
  }

  /** The game as the tick (FontSetC.runGameTick) finds it in play: no time-outs, no other actors, a local player. */
  static void enterGame() {
    ItemConfigs.gameState = 30;
    IdleState.lastIdle = 0;
    SpriteDefinition.packetIdleCycles = 0;
    ConfigLoader.playerCount = 0;
    ActorRegistry.npcCount = 0;
    Palette.spawnedObjects = new LinkedNodeList();
    CameraState.localPlayer = new FrameDelta();
  }

  /** Sends one packet, opcode and payload, and reads it. */
  protected void read(int... packet) throws Exception {
    for (int b : packet) {
      out.write(b);
    }
    out.flush();
    while (!PacketDispatcher.handleServerOpcode(0)) {
      Thread.sleep(5);
    }
  }
}

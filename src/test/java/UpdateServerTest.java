/*
 * Checks that the update-server client passes a reference table to its archive only when the
 * table's CRC matches the one the archive was filled with. Each test gives the archive a CRC that
 * is right or off by one. A thread answers the client's request on a loopback socket, and
 * GameView.pumpNetwork is pumped until the archive is ready or the pump fails. The static client
 * state the pump touches is reset after each test.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The update-server client: an archive's reference table is asked for, and GameView.pumpNetwork
 * hands the reply to the archive only when its CRC is the one the master table gave.
 */
public class UpdateServerTest {
  private ServerSocket server;

  @Before
  public void connect() throws Exception {
    ConstantsTable.cacheStore = null;
    ArchiveStore.crcFailures = 0;
    // Port 0 picks a free port; the backlog of 1 holds the client's connection until answer()
    // accepts it.
    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    SharedState.connection = new ListTable(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()), null);
  }

  @After
  public void disconnect() throws Exception {
    // A rejected reply leaves the connection null, so only a live one is closed.
    if (SharedState.connection != null) {
      SharedState.connection.close(-2);
    }
    SharedState.connection = null;
    ResourceRequest.awaitingReply = new Cache();
    RequestQueues.queue = new Cache();
    RequestLoader.current = null;
    PrefetchCounters.inFlight = 0;
    PendingCounters.waiting = 0;
    TransferState.progress = 0;
    SceneRenderer.responseHeader.position = 0;
    ClientState.xorKey = 0;
    ArchiveStore.crcFailures = 0;
    server.close();
  }

  /** The stand-in side: reads the 4-byte request and answers it with container. */
  private void answer(byte[] container) {
    // The reply repeats the requested archive and group, then the container. The final read keeps
    // the socket open until the client closes it. Errors are ignored, since the client may drop
    // the connection first.
    new Thread(() -> {
      try (Socket s = server.accept()) {
        DataInputStream in = new DataInputStream(s.getInputStream());
        int kind = in.readUnsignedByte();
        int archive = in.readUnsignedByte();
        int group = in.readUnsignedShort();
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeByte(archive);
        out.writeShort(group);
        out.write(container);
        out.flush();
        in.read();
      } catch (Exception e) {
      }
    }).start();
  }

  /** Pumps until the archive has its table or the pump drops the connection. */
  private boolean pump(Canvas2 archive) throws Exception {
    // At most 200 rounds of 10 ms each; a false pump ends the loop at once.
    for (int i = 0; i < 200 && !archive.isReady(); i++) {
      if (!GameView.pumpNetwork(70)) {
        return false;
      }
      Thread.sleep(10);
    }
    return true;
  }

  @Test(timeout = 10000)
  public void tableWithTheMasterTablesCrcIsTaken() throws Exception {
    byte[] table = FileArchiveTest.referenceTable(1, 2);
    Canvas2 archive = new Canvas2(4, null);
    archive.fill(255, FileArchiveTest.crc(table));
    answer(table);
    assertTrue(pump(archive));
    assertTrue(archive.isReady());
    assertEquals(3, archive.getGroupId(StringTable.create("icons", -10983), -22814));
    assertEquals(0, ArchiveStore.crcFailures);
  }

  @Test(timeout = 10000)
  public void tableWithAnotherCrcIsRejectedAndTheConnectionDropped() throws Exception {
    byte[] table = FileArchiveTest.referenceTable(1, 2);
    Canvas2 archive = new Canvas2(4, null);
    // One more than the true CRC, so the check must fail.
    archive.fill(255, FileArchiveTest.crc(table) + 1);
    answer(table);
    assertFalse(pump(archive));
    assertFalse(archive.isReady());
    assertNull(SharedState.connection);
    assertEquals(1, ArchiveStore.crcFailures);
    // After the drop the client is expected to have chosen a nonzero xor key.
    assertNotEquals(0, ClientState.xorKey);
  }
}

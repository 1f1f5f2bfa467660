import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the whole client, each run in a child process against the stand-in server
 * (ClientProcess): loading to the title screen, the login, the map build, an interface, and the
 * end through the window. The runs share one home, where the disk cache and the synthesizer's
 * sound bank stay between them.
 */
public class ClientRunTest {
  @ClassRule public static TemporaryFolder home = new TemporaryFolder();

  private static final Pattern REQUEST = Pattern.compile("(urgent|prefetch) (\\d+/\\d+) ");

  /**
   * Runs the client to the title screen and closes its window; gives the archive/group keys it
   * asked the update server for.
   */
  private static Set<String> requestsUpToTheTitle() throws Exception {
    Set<String> keys = new TreeSet<>();
    try (ClientProcess client = new ClientProcess(home.getRoot())) {
      client.await("state 10");
      client.send("close");
      assertEquals(0, client.process.waitFor());
      for (String line : client.lines) {
        Matcher m = REQUEST.matcher(line);
        if (m.find()) {
          keys.add(m.group(2));
        }
      }
    }
    return keys;
  }

  @Test(timeout = 60000)
  public void startUpReadsTheDiskCacheFirstAndAsksOnlyForWhatIsMissingOrFailsItsCrc() throws Exception {
    File cache = new File(home.getRoot(), ".cache_32");
    for (File file : cache.exists() ? cache.listFiles() : new File[0]) {
      Files.delete(file.toPath());
    }
    // with no disk cache, everything is asked for
    Set<String> first = requestsUpToTheTitle();
    assertTrue(first.toString(), first.containsAll(Set.of("255/255", "255/8", "8/5", "10/0", "2/36", "3/1")));

    // The title picture's group goes missing; sprite group 5 is stored over with bytes that fail its CRC.
    Files.delete(new File(cache, "cache.idx10").toPath());
    SectorStore sprites = new SectorStore(8, new ChunkTable(new RandomAccessFile(new File(cache, "cache.dat"), "rw"), 5200, 0),
        new ChunkTable(new RandomAccessFile(new File(cache, "cache.idx8"), "rw"), 6000, 0), 1000000);
    assertTrue(sprites.save(new byte[] {0, 0, 0, 0, 1, 7, 0, 1}, (byte) 72, 5, 8));
    // The next start reads the disk first: the server is asked only for the master table and those two.
    assertEquals(Set.of("255/255", "8/5", "10/0"), requestsUpToTheTitle());
  }

  @Test(timeout = 60000)
  public void loginBoxLogsInAfterRefusalsAndTheGameReconnects() throws Exception {
    try (ClientProcess client = new ClientProcess(home.getRoot())) {
      client.await("state 10");
      client.send("message");
      String none = client.await("message");
      // Refused: the exchange ends at the title with the message of the code in the login box.
      client.send("refuse 3");
      client.logIn(10);
      client.send("message");
      String wrongPassword = client.await("message");
      client.send("refuse 4");
      client.send("click 302 321");
      client.await("state 20");
      client.await("state 10");
      client.send("message");
      String locked = client.await("message");
      assertNotEquals(none, wrongPassword);
      assertNotEquals(wrongPassword, locked);

      client.send("refuse -1");
      client.send("click 302 321");
      // the name typed in the box reaches the server
      client.await("login type 16, revision 414, low memory 0, user \"Tester\"");
      client.await("state 25");
      client.await("state 30");

      // A connection silent too long: the reconnect logs in again (type 18) and the game goes on.
      client.send("silence");
      client.await("state 40");
      client.await("login type 18");
      client.await("state 30");
    }
  }

  @Test(timeout = 60000)
  public void mapIsBuiltFromTheRegionFiles() throws Exception {
    try (ClientProcess client = new ClientProcess(home.getRoot())) {
      client.await("state 10");
      client.logIn(25);
      client.await("state 30");
      // The minimap shows the ground of the flat regions (a dull green floor) around the player.
      client.send("pixel 620 60");
      int rgb = Integer.parseInt(client.await("pixel").substring(6), 16);
      int red = rgb >> 16, green = rgb >> 8 & 0xff, blue = rgb & 0xff;
      assertTrue(Integer.toHexString(rgb), green > red && green > blue);
    }
  }

  @Test(timeout = 60000)
  public void fullScreenInterfaceOpensDrawsAndClosesByItsButton() throws Exception {
    File packets = home.newFile();
    Files.writeString(packets.toPath(), "196 1 0 127 255\n"); // full-screen interface 1, no dialog
    try (ClientProcess client = new ClientProcess(home.getRoot(), "--packets", packets.getPath())) {
      client.await("state 10");
      client.logIn(35);
      // Its one rectangle (a close button) in its hover colour, as the mouse is on it; black around.
      client.send("pixel 380 250");
      assertEquals("pixel 4060b0", client.await("pixel"));
      client.send("pixel 100 100");
      assertEquals("pixel 0", client.await("pixel"));
      client.send("click 380 250");
      client.await("client packet opcode 101", "state 30");
    }
  }

  @Test(timeout = 60000)
  public void closingTheWindowStopsTheLoopAndEndsTheProgram() throws Exception {
    try (ClientProcess client = new ClientProcess(home.getRoot())) {
      client.await("state 10");
      client.send("close");
      client.await("loop ended");
      assertEquals(0, client.process.waitFor());
    }
  }
}

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line start: wrong words print the usage and end the process. */
public class ClientStartTest {
  /** The home of the started clients, where their disk cache goes. */
  @ClassRule public static TemporaryFolder home = new TemporaryFolder();

  private static Process start(String main, String... words) throws Exception {
    String[] command = new String[words.length + 5];
    command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    command[1] = "-Duser.home=" + home.getRoot();
    command[2] = "-cp";
    command[3] = System.getProperty("java.class.path");
    command[4] = main;
    System.arraycopy(words, 0, command, 5, words.length);
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }

  /** Runs a start form with no update server listening: the window opens, the client tries the
   *  update server on both ports and, after four failures in the start-up states, stops with js5connect
   *  (its first own line: the Java runtime may say something first). */
  private static void triesTheUpdateServer(Process p) throws Exception {
    try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      String line;
      do {
        line = out.readLine();
      } while (line != null && !line.startsWith("Error: "));
      assertEquals("Error: js5connect", line);
      assertTrue(p.isAlive());
    } finally {
      p.destroy();
    }
  }

  @Test(timeout = 60000)
  public void commandLineStartOpensTheWindowAndTriesTheUpdateServer() throws Exception {
    triesTheUpdateServer(start("client", "1", "local", "live", "highmem", "free"));
  }

  @Test(timeout = 60000)
  public void appletStartOpensTheWindowAndTriesTheUpdateServer() throws Exception {
    triesTheUpdateServer(start("AppletRunner"));
  }

  @Test
  public void wrongOrMissingWordsPrintTheUsage() throws Exception {
    for (String[] words : new String[][] {{"1", "local", "live", "highmem"},
        {"1", "nowhere", "live", "highmem", "free"}}) {
      Process p = start("client", words);
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      assertEquals(1, p.waitFor());
      assertTrue(out, out.startsWith("Usage:"));
    }
  }
}

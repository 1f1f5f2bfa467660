import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The command-line start: wrong words print the usage and end the process. */
public class ClientStartTest {
  private static Process start(String main, String... words) throws Exception {
    String[] command = new String[words.length + 4];
    command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = main;
    System.arraycopy(words, 0, command, 4, words.length);
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }

  /** Runs a start form with no update server listening: the window opens, the client tries the
   *  update server on both ports and, after four failures in the start-up states, stops with js5connect. */
  private static void triesTheUpdateServer(Process p) throws Exception {
    try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      assertEquals("Error: js5connect", out.readLine());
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

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import org.junit.Test;

/** MenuText's exit: an end that does not come through the window still runs shutdown, then resetGame. */
public class MenuTextExitTest {
  /** A shell whose game only says which of its steps ran. */
  static final class Shell extends MenuText {
    void openStreams(byte check) {
      System.out.println("started");
    }

    void runFrame(byte check) {
    }

    void drawLoading(int check) {
    }

    void shutdown(int check) {
      System.out.println("shutdown " + check);
    }

    void resetGame(int check) {
      System.out.println("resetGame");
    }

    public static void main(String[] args) throws Exception {
      new Shell().launch(765, "shell", 414, 12, InetAddress.getLoopbackAddress(), 99, 0, 503);
    }
  }

  @Test(timeout = 60000)
  public void terminatingTheProcessRunsShutdownThenResetGame() throws Exception {
    File home = Files.createTempDirectory("menutext").toFile();
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), Shell.class.getName())
        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      assertEquals("started", out.readLine());
      p.toHandle().destroy(); // SIGTERM, as kill or a closing terminal sends; keeps the output open
      assertEquals("shutdown 9585", out.readLine());
      assertEquals("resetGame", out.readLine());
    } finally {
      p.destroyForcibly();
    }
  }
}

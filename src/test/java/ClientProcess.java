import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole client in a child process, started from the command line on world 90 with a home of
 * the test's, and the stand-in server of world 90 in the same process. The test reads the child's
 * output (the stand-in's log, the client's own lines, and "state N" at each change of the game
 * state) and writes commands to its input, which the child plays to the canvas's listeners or
 * answers: "click X Y [BUTTON]", "type TEXT", "key KEYCODE", "pixel X Y" (the window's colour
 * there, once two more frames are drawn), "message" (the login box's message lines), "silence"
 * (the game connection counts as silent too long), "refuse CODE" (the stand-in's answer to the
 * next logins, -1 to accept) and "close" (the window's close button, once the disk worker's queue
 * is empty). At its end the child says whether the client's loop still ran ("loop running" or
 * "loop ended").
 */
final class ClientProcess implements AutoCloseable {
  final Process process;
  private final BufferedReader out;
  private final PrintStream in;
  /** Every line read so far. */
  final List<String> lines = new ArrayList<>();

  ClientProcess(File home, String... serverWords) throws Exception {
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "ClientProcess", "90"));
    command.addAll(List.of(serverWords));
    process = new ProcessBuilder(command).redirectErrorStream(true).start();
    out = new BufferedReader(new InputStreamReader(process.getInputStream()));
    in = new PrintStream(process.getOutputStream(), true);
  }

  /**
   * Reads the output until each of the texts has been in a line (in any order) and returns the
   * last line read; fails at the output's end.
   */
  String await(String... texts) throws Exception {
    List<String> missing = new ArrayList<>(List.of(texts));
    for (String line; (line = out.readLine()) != null; ) {
      lines.add(line);
      missing.removeIf(line::contains);
      if (missing.isEmpty()) {
        return line;
      }
    }
    fail("no " + missing + " in " + lines);
    return null;
  }

  void send(String command) {
    in.println(command);
  }

  /**
   * On the title screen, opens the login box, types the user tester and a password, and presses
   * Login; waits for the login (state 20), then for the given state.
   */
  void logIn(int state) throws Exception {
    send("click 462 291");
    send("type tester");
    send("key 9");
    send("type secret");
    send("click 302 321");
    await("state 20");
    await("state " + state);
  }

  public void close() throws InterruptedException {
    process.destroyForcibly().waitFor();
  }

  /** The child: the stand-in server (the words given), the client, the state watch and the commands. */
  public static void main(String[] args) throws Exception {
    GraphicsEnvironment.isHeadless(); // settles the window toolkit before the stand-in asks for a headless one
    StandInServer.main(args);
    client.main(new String[] {args[0], "local", "live", "highmem", "free"});
    Thread watch = new Thread(() -> {
      for (int state = -1; ; ) {
        if (ItemConfigs.gameState != state) {
          state = ItemConfigs.gameState;
          System.out.println("state " + state);
        }
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    watch.setDaemon(true);
    watch.start();
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      boolean looping = false;
      for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
        for (StackTraceElement call : stack) {
          looping |= call.getClassName().equals("MenuText") && call.getMethodName().equals("run");
        }
      }
      System.out.println(looping ? "loop running" : "loop ended");
    }));
    BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = commands.readLine()) != null; ) {
      String[] word = line.split(" ", 2);
      Component canvas = WidgetRenderer.canvas;
      long now = System.currentTimeMillis();
      if (word[0].equals("click")) {
        String[] at = word[1].split(" ");
        int x = Integer.parseInt(at[0]);
        int y = Integer.parseInt(at[1]);
        int button = at.length > 2 ? Integer.parseInt(at[2]) : 1;
        for (MouseMotionListener l : canvas.getMouseMotionListeners()) {
          l.mouseMoved(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, now, 0, x, y, 0, false));
        }
        Thread.sleep(100); // a tick sees the mouse there before the press
        for (MouseListener l : canvas.getMouseListeners()) {
          l.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, 0, x, y, 1, false, button));
          l.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, button));
        }
      } else if (word[0].equals("type") || word[0].equals("key")) {
        String keys = word[0].equals("key") ? String.valueOf((char) Integer.parseInt(word[1])) : word[1];
        for (char c : keys.toCharArray()) {
          int code = word[0].equals("key") ? c : KeyEvent.getExtendedKeyCodeForChar(c);
          for (KeyListener l : canvas.getKeyListeners()) {
            l.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, 0, code, c));
            l.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, 0, code, c));
          }
          Thread.sleep(50);
        }
      } else if (word[0].equals("pixel")) {
        for (int frame = client.drawCount; client.drawCount < frame + 2; ) {
          Thread.sleep(5);
        }
        Toolkit.getDefaultToolkit().sync();
        String[] at = word[1].split(" ");
        Point origin = canvas.getLocationOnScreen();
        int rgb = new Robot().getPixelColor(origin.x + Integer.parseInt(at[0]), origin.y + Integer.parseInt(at[1])).getRGB();
        System.out.println("pixel " + Integer.toHexString(rgb & 0xffffff));
      } else if (word[0].equals("message")) {
        System.out.println("message " + WorldRenderer.loginMessage1 + "|" + WorldRenderer.loginMessage2);
      } else if (word[0].equals("silence")) {
        while (ItemConfigs.gameState == 30) {
          SpriteDefinition.packetIdleCycles = FontSetC.PACKET_TIMEOUT;
          Thread.sleep(5);
        }
      } else if (word[0].equals("refuse")) {
        StandInServer.refuseCode = Integer.parseInt(word[1]);
      } else if (word[0].equals("close")) {
        // The shutdown stops the disk worker after the request in hand and drops those still
        // queued, such as the last archive's group writes, which wait up to 100 ms for the idle
        // worker to wake: they are let finish first.
        for (boolean queued = true; queued; Thread.sleep(5)) {
          synchronized (CollisionMap.requestQueue) {
            queued = CollisionMap.requestQueue.firstNode((byte) 86) != null;
          }
        }
        Frame frame = Frame.getFrames()[0];
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      }
    }
    System.exit(0); // the test has ended
  }
}

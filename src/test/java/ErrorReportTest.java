/*
 * Starts a loopback HTTP server that queues the raw path and query of each request, builds a
 * platform whose applet's code base points at that server, reports an error and checks the one
 * request that arrives. user.home points at a temporary folder only while the platform is built,
 * and the static platform is cleared at the end.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The error report: Npc.reportError asks for clienterror.ws on the applet's code base with the error in its query. */
public class ErrorReportTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test(timeout = 20000)
  public void reportReachesTheCodeBase() throws Exception {
    // Port 0 lets the system choose a free port, and the code base then names that port.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
      exchange.sendResponseHeaders(200, 1);
      exchange.getResponseBody().write('1');
      exchange.close();
    });
    server.start();
    // The trailing slash makes clienterror.ws resolve under /game/, as the first assert expects.
    URL codeBase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/game/");
    String home = System.getProperty("user.home");
    System.setProperty("user.home", folder.getRoot().getPath());
    try {
      AppletHost.platform = new TaskQueue(new Applet() {
        public URL getCodeBase() {
          return codeBase;
        }
      }, InetAddress.getLoopbackAddress(), 99, 0);
    } finally {
      System.setProperty("user.home", home);
    }
    LoginState.username = StringTable.create("tester", -10983);
    try {
      Npc.reportError(true, "while testing", new IllegalStateException("no more ticks"));
      // Waits at most 10 seconds, within the 20-second timeout; if no request comes, poll gives
      // null and the next assert fails.
      String asked = requests.poll(10, TimeUnit.SECONDS);
      assertNotNull(asked);
      String report = URLDecoder.decode(asked, StandardCharsets.ISO_8859_1);
      assertTrue(report, report.startsWith("/game/clienterror.ws?c=414&u=tester&v1="));
      // The error's stack reaches the report, and the frame of this test method follows &e=.
      assertTrue(report, report.contains("&e=ErrorReportTest.reportReachesTheCodeBase("));
      assertTrue(report, report.endsWith("| java.lang.IllegalStateException. no more ticks | while testing"));
    } finally {
      AppletHost.platform = null;
      server.stop(0);
    }
  }
}

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the applet host (this JDK has no applet viewer). It gives the client an AppletStub
 * that answers the page parameters (worldid, modewhat, modewhere, lowmem, members) and the code
 * base (this machine's address, where the stand-in server listens), puts the applet in a frame and
 * calls init() and start(); closing the frame calls stop() and destroy() and ends the process.
 *
 * Usage: java AppletRunner [worldid [modewhat [modewhere [lowmem [members]]]]]
 * (defaults 1 0 2 0 0: world 1, live build, local server, high memory, free). A worldid, modewhat
 * or modewhere that is not a number prints this usage and ends the process.
 */
public final class AppletRunner implements AppletStub {
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final URL codeBase;

	AppletRunner(String[] args) throws Exception {
		String[] names = { "worldid", "modewhat", "modewhere", "lowmem", "members" };
		String[] values = { "1", "0", "2", "0", "0" };
		for (int i = 0; i < names.length; i++) {
			parameters.put(names[i], i < args.length ? args[i] : values[i]);
		}
		codeBase = new URL("http://" + InetAddress.getLocalHost().getHostAddress() + "/");
	}

	public static void main(String[] args) throws Exception {
		final client applet = new client();
		applet.setStub(new AppletRunner(args));
		applet.setPreferredSize(new Dimension(765, 503));
		final Frame frame = new Frame("client");
		frame.setResizable(false);
		frame.add(applet);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		try {
			applet.init();
		} catch (RuntimeException ex) {
			// A parameter that is not a number fails in client.init: say what the words are.
			System.out.println("Usage: java AppletRunner [worldid [modewhat [modewhere [lowmem [members]]]]] (" + ex.getCause() + ")");
			System.exit(1);
		}
		applet.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;

/**
 * The shell of the client: an Applet that also runs in a Frame of its own when started from main.
 * launch sets up the canvas (WidgetRenderer.canvas) and the platform helper (TaskQueue), then runs
 * the loop on its own thread: openStreams once, runFrame for each 20 ms tick that the tick timer
 * gives, drawLoading once a frame, and at exit (window closed, applet destroyed) shutdown and then
 * resetGame. Also holds a few statics of the game.
 */
abstract class MenuText extends Applet implements Runnable {
	/** When true, resetGame flips client.debugFlag; it stays false. */
	static boolean restart;
	/** The right-click options on other players, slots 0-4, set by the server. */
	static TextLabel[] playerOptions = new TextLabel[5];
	static int flagOptionCount;
	/** The CRC-32 table (polynomial 0xEDB88320) of SceneBuilder.crc32. */
	static int[] crcTable = new int[256];
	/** The 128 by 256 noise field of the title-screen flames. */
	static int[] noiseBuffer = new int[32768];
	/** The ids of the queued sound effects. */
	static int[] queuedSoundIds = new int[50];
	static TextLabel reportAbuseText = StringTable.create("Report abuse", -10983);
	static TextLabel useSeparator = StringTable.create(" -> ", -10983);
	/** The heading of the first column of the chat-settings bar. */
	static TextLabel publicChatHeading = StringTable.create("Public chat", -10983);

	static {
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xEDB88320 : crc >>> 1;
			}
			crcTable[i] = crc;
		}
	}

	/** The frame of the command-line start; null for an applet. */
	private Frame frame;
	private int width;
	private int height;
	/** The code that showError shows; once set, the loop stops ticking. */
	private volatile String errorCode;
	private volatile boolean exitRequested;
	private volatile boolean finished;

	abstract void openStreams(byte check);

	abstract void runFrame(byte check);

	abstract void drawLoading(int check);

	abstract void shutdown(int check);

	abstract void resetGame(int check);

	/**
	 * The command-line start: opens a frame titled name holding a width by height canvas, with
	 * indexCount cache index files of store storeId, and the game host host; then starts the loop.
	 * Closing the frame ends the process after the shutdown.
	 */
	final void launch(int width, String name, int revision, int indexCount, InetAddress host, int storeId, int check, int height) {
		this.width = width;
		this.height = height;
		frame = new Frame(name);
		frame.setResizable(false);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		setPreferredSize(new Dimension(width, height));
		frame.add(this);
		begin(null, host, storeId, indexCount);
		frame.pack();
		frame.setVisible(true);
		WidgetRenderer.canvas.requestFocus();
	}

	/**
	 * The applet start: a width by height canvas in the applet, with the 12 cache index files of
	 * store storeId and the code base's host as the game host; then starts the loop.
	 */
	final void launch(int width, int check, int height, int revision, int storeId) {
		this.width = width;
		this.height = height;
		try {
			begin(this, InetAddress.getByName(getCodeBase().getHost()), storeId, 12);
			WidgetRenderer.canvas.requestFocus();
		} catch (Exception ex) {
			Npc.reportError(true, null, ex);
			showError("crash", 1);
		}
	}

	private void begin(Applet applet, InetAddress host, int storeId, int indexCount) {
		TaskQueue platform = new TaskQueue(applet, host, storeId, indexCount);
		IntHashTable.platform = platform;
		IntHashTable.registry = platform;
		AppletHost.platform = platform;
		WidgetRenderer.prepareStream(true, true, platform, 0);
		setLayout(null);
		addCanvas();
		platform.startThread(this, 0, 1);
	}

	private void addCanvas() {
		Canvas canvas = new Canvas() {
			public void update(Graphics g) {
				paint(g);
			}

			public void paint(Graphics g) {
				redraw();
			}
		};
		add(canvas);
		canvas.setBounds(0, 0, width, height);
		WidgetRenderer.canvas = canvas;
	}

	/** The loop thread: see the class comment. */
	public final void run() {
		try {
			openStreams((byte) 100);
			FontSetC timer = SceneBuilder.createTimer((byte) 78);
			MapRegionLoader2.frameTimer = timer;
			int frames = 0;
			long second = System.currentTimeMillis();
			while (!exitRequested) {
				int ticks = timer.throttle(1, 9104, 20);
				if (errorCode != null) {
					continue;
				}
				for (int i = 0; i < ticks; i++) {
					runFrame((byte) -113);
				}
				Clock.elapsedCycles = ticks;
				drawLoading(-30);
				frames++;
				long now = System.currentTimeMillis();
				if (now - second >= 1000L) {
					ConfigLoader.fps = (int) (frames * 1000L / (now - second));
					frames = 0;
					second = now;
				}
			}
		} catch (Throwable ex) {
			Npc.reportError(true, null, ex);
			showError("crash", 1);
			while (!exitRequested) {
				PacketBuffer.writeLongDigits(50L, true);
			}
		}
		shutdown(9585);
		resetGame(0);
		finished = true;
	}

	/** Ends the loop and waits up to 5 seconds for its shutdown. */
	public final void destroy() {
		exitRequested = true;
		for (int i = 0; i < 100 && !finished; i++) {
			PacketBuffer.writeLongDigits(50L, true);
		}
	}

	public final void update(Graphics g) {
		paint(g);
	}

	public final void paint(Graphics g) {
		redraw();
	}

	/** Asks the loop to draw the whole screen again, or draws the error again once there is one. */
	private void redraw() {
		SceneRenderer2.fullRedraw = true;
		TitleScreen.active = true;
		if (errorCode != null) {
			drawError();
		}
	}

	/** The host check of the applet start; every host is allowed. */
	final boolean checkHost(int check) {
		return true;
	}

	/** Shows the error code on the canvas (and prints it) and stops the loop ticking. */
	final void showError(String code, int check) {
		if (errorCode != null) {
			return;
		}
		errorCode = code;
		System.out.println("Error: " + code);
		drawError();
	}

	private void drawError() {
		try {
			Graphics g = WidgetRenderer.canvas.getGraphics();
			g.setColor(Color.black);
			g.fillRect(0, 0, width, height);
			g.setColor(Color.white);
			g.setFont(new Font("Helvetica", Font.BOLD, 16));
			g.drawString("Error: " + errorCode, 30, 50);
			g.drawString("The game has stopped. Close the window to exit.", 30, 80);
			g.dispose();
		} catch (Exception ex) {
		}
	}

	/** Replaces the canvas with a new one of the same size (BlurBuffer.replaceCanvas asks for it). */
	final void recreateCanvas(byte check) {
		remove(WidgetRenderer.canvas);
		addCanvas();
		WidgetRenderer.canvas.requestFocus();
		BlurBuffer.replaceCanvas = false;
		SceneRenderer2.fullRedraw = true;
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearAll(byte check) {
		playerOptions = null;
		crcTable = null;
		noiseBuffer = null;
		queuedSoundIds = null;
		reportAbuseText = null;
		useSeparator = null;
		publicChatHeading = null;
	}
}

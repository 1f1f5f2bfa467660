import java.applet.Applet;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayDeque;

/**
 * The platform helper (IntHashTable.platform, AppletHost.platform). Requests for a socket, a
 * thread, a URL, a host name or a reflected member are served one after another on its own thread.
 * Each request is a LinkedNode: version is its status (0 waiting, 1 done, 2 failed) and data its
 * result; flags holds the kind, size the int argument and payload the other argument. It also
 * opens the cache files at start, in a folder under the user's home.
 */
final class TaskQueue implements Runnable {
	static String javaVendor = System.getProperty("java.vendor", "");
	static String runtimeVersion = System.getProperty("java.version");
	static int queueState;

	/** The applet, or null when started from the command line. */
	Applet applet;
	/** The cache's shared data file (cache.dat). */
	RandomAccessFile dataStream;
	/** The index files 0 to 11 (cache.idx0 to cache.idx11). */
	RandomAccessFile[] groupStreams;
	/** The index of index files (cache.master). */
	RandomAccessFile indexStream;

	private final InetAddress host;
	private final ArrayDeque<LinkedNode> queue = new ArrayDeque<LinkedNode>();

	/**
	 * Opens the cache files of store storeId, with indexCount index files, in the folder
	 * ~/.cache_storeId (made when missing), then starts the request thread. A file that cannot be
	 * opened leaves the streams null, and the client runs without a disk cache.
	 */
	TaskQueue(Applet applet, InetAddress host, int storeId, int indexCount) {
		this.applet = applet;
		this.host = host;
		try {
			File folder = new File(System.getProperty("user.home"), ".cache_" + storeId);
			folder.mkdirs();
			dataStream = new RandomAccessFile(new File(folder, "cache.dat"), "rw");
			groupStreams = new RandomAccessFile[indexCount];
			for (int i = 0; i < indexCount; i++) {
				groupStreams[i] = new RandomAccessFile(new File(folder, "cache.idx" + i), "rw");
			}
			indexStream = new RandomAccessFile(new File(folder, "cache.master"), "rw");
		} catch (IOException ex) {
			indexStream = null;
			groupStreams = null;
			dataStream = null;
		}
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	/** Asks for a socket to the game host on port; data becomes the connected Socket. */
	final LinkedNode requestConnection(int port, byte check) {
		return enqueue(1, port, null);
	}

	/** Asks for runnable to be started on a thread of its own with the given priority (1-10). */
	final LinkedNode startThread(Runnable runnable, int check, int priority) {
		return enqueue(2, priority, runnable);
	}

	/** Asks for url to be opened; data becomes a DataInputStream of the response. */
	final LinkedNode openUrl(byte check, URL url) {
		return enqueue(3, 0, url);
	}

	/** Asks for the host name of an IPv4 address; data becomes the name as a String. */
	final LinkedNode lookup(int check, int address) {
		return enqueue(4, address, null);
	}

	/** Asks for the declared field name of type; data becomes the Field. */
	final LinkedNode requestField(String name, Class type, int check) {
		return enqueue(5, 0, new Object[] { type, name });
	}

	/** Asks for the declared method name of type with the parameter types; data becomes the Method. */
	final LinkedNode requestMethod(Class[] parameters, String name, Class type, byte check) {
		return enqueue(6, 0, new Object[] { type, name, parameters });
	}

	/** The MIDI event sink over the system's synthesizer (SoundSink.Synth), or null when none opens. */
	final SoundSink openSoundSink(boolean check) {
		try {
			return new SoundSink.Synth();
		} catch (Exception ex) {
			return null;
		}
	}

	private synchronized LinkedNode enqueue(int kind, int value, Object argument) {
		LinkedNode request = new LinkedNode();
		request.kind = kind;
		request.value = value;
		request.argument = argument;
		queue.addLast(request);
		notifyAll();
		return request;
	}

	public final void run() {
		for (;;) {
			LinkedNode request;
			synchronized (this) {
				while (queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException ex) {
					}
				}
				request = queue.removeFirst();
			}
			try {
				request.result = serve(request);
				request.status = 1;
			} catch (Throwable ex) {
				request.status = 2;
			}
		}
	}

	private Object serve(LinkedNode request) throws Exception {
		switch (request.kind) {
		case 1:
			return new Socket(host, request.value);
		case 2:
			Thread thread = new Thread((Runnable) request.argument);
			thread.setDaemon(true);
			thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, request.value)));
			thread.start();
			return thread;
		case 3:
			// What cannot stand in a request's address (a space, |) goes quoted, as a browser sends it.
			URL url = (URL) request.argument;
			return new DataInputStream(new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null).toURL().openStream());
		case 4:
			int ip = request.value;
			byte[] bytes = { (byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) ip };
			return InetAddress.getByAddress(bytes).getHostName();
		case 5:
			Object[] field = (Object[]) request.argument;
			return ((Class) field[0]).getDeclaredField((String) field[1]);
		default:
			Object[] method = (Object[]) request.argument;
			return ((Class) method[0]).getDeclaredMethod((String) method[1], (Class[]) method[2]);
		}
	}
}

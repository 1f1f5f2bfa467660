import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

/**
 * The canvas's input listener (MapRegionLoader2.inputListener): key presses go into the key queue
 * (NodeCache) and the held-key table (InputState.keysDown), mouse moves and clicks into the pending
 * values that SceneRenderer.latchInput latches under SceneRenderer.syncLock. Its statics are
 * redraw flags and texts of the game screen, and flush sends the outgoing game packets.
 */
final class BufferFlusher implements KeyListener, FocusListener, MouseListener, MouseMotionListener {
	/** Set when the sidebar must be drawn again. */
	static boolean redrawSidebar;
	/** The y of the click cross. */
	static int crossY;
	/** The number of names on the ignore list. */
	static int ignoreCount;
	/** Ticks left before a song that waits for a jingle starts. */
	static int countdown;
	static TextLabel countdownPrefix = StringTable.create("Server restart in: ", -10983);
	static boolean replaceModels;
	/** The width of the open right-click menu. */
	static int menuWidth;
	static TextLabel divider = StringTable.create(" (", -10983);
	static int delay;
	/** The chat effect prefix of code 4. */
	static TextLabel driftPrefix = StringTable.create("drift:", -10983);
	static TextLabel loggedOutText = StringTable.create(" has gone offline.", -10983);
	/** The staff command that drops the game connection. */
	static TextLabel disconnectCommand = StringTable.create("::disconnect", -10983);
	/** Set while the music volume change waits for the song. */
	static boolean flushing;
	static int backendTimer;
	static int areaFlag;
	static int activeId;

	/**
	 * Sends the outgoing game packets (BlurBuffer.out) on the game connection and empties the
	 * buffer. A failed write means the connection is gone: ArchiveLoader2.dropConnection handles it.
	 */
	static final void flush(int check) {
		PacketBuffer out = BlurBuffer.out;
		if (Npc.gameConnection == null || out == null || out.position <= 0) {
			return;
		}
		try {
			Npc.gameConnection.send(out.data, out.position, 0, true);
		} catch (IOException ex) {
			ArchiveLoader2.dropConnection(21254);
		}
		out.position = 0;
	}

	public final void keyPressed(KeyEvent event) {
		int code = setKeyDown(event, true);
		NodeCache.pushKey(code, PacketBuffer.filterKeyChar((byte) 100, event));
		idle();
		event.consume();
	}

	public final void keyReleased(KeyEvent event) {
		setKeyDown(event, false);
		event.consume();
	}

	/**
	 * Marks the event's key held or let go in InputState.keysDown and returns its game key code
	 * (IntHashTable.keyCodeMap), -1 for a key the table does not know.
	 */
	private static int setKeyDown(KeyEvent event, boolean down) {
		int vk = event.getKeyCode();
		int code = vk >= 0 && vk < IntHashTable.keyCodeMap.length ? IntHashTable.keyCodeMap[vk] : -1;
		if (code >= 0 && code < InputState.keysDown.length) {
			InputState.keysDown[code] = down;
		}
		return code;
	}

	public final void keyTyped(KeyEvent event) {
		event.consume();
	}

	public final void focusGained(FocusEvent event) {
	}

	/** Lets go of every held key and button. */
	public final void focusLost(FocusEvent event) {
		for (int i = 0; i < InputState.keysDown.length; i++) {
			InputState.keysDown[i] = false;
		}
		Object lock = SceneRenderer.syncLock;
		if (lock != null) {
			synchronized (lock) {
				SequenceSource.pendingButton = 0;
			}
		}
	}

	public final void mousePressed(MouseEvent event) {
		int button = event.isMetaDown() || event.getButton() == MouseEvent.BUTTON3 ? 2 : 1;
		Object lock = SceneRenderer.syncLock;
		if (lock != null) {
			synchronized (lock) {
				MainLoop.mainIdle = 0;
				PendingBits.pendingClickX = event.getX();
				SavedState.pendingClickY = event.getY();
				CounterStore.pendingClickButton = button;
				SequenceSource.pendingButton = button;
			}
		}
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	public final void mouseReleased(MouseEvent event) {
		Object lock = SceneRenderer.syncLock;
		if (lock != null) {
			synchronized (lock) {
				MainLoop.mainIdle = 0;
				SequenceSource.pendingButton = 0;
			}
		}
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	public final void mouseMoved(MouseEvent event) {
		move(event.getX(), event.getY());
	}

	public final void mouseDragged(MouseEvent event) {
		move(event.getX(), event.getY());
	}

	public final void mouseExited(MouseEvent event) {
		move(-1, -1);
	}

	public final void mouseEntered(MouseEvent event) {
		move(event.getX(), event.getY());
	}

	public final void mouseClicked(MouseEvent event) {
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	private static void move(int x, int y) {
		Object lock = SceneRenderer.syncLock;
		if (lock != null) {
			synchronized (lock) {
				MainLoop.mainIdle = 0;
				CounterStore.pendingMouseX = x;
			}
		}
		InputDispatch.pointerY = y;
	}

	private static void idle() {
		Object lock = SceneRenderer.syncLock;
		if (lock != null) {
			synchronized (lock) {
				MainLoop.mainIdle = 0;
			}
		}
	}
}

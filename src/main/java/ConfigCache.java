import java.awt.Graphics;
import java.awt.Image;

/**
 * Off-screen image buffer: an int pixel array with an AWT image over it, drawn into as the 2D
 * target and painted onto the canvas. PixelCanvas is the one kind built. The statics are shared
 * interface state: the component lookup by packed id, the close of an interface, the drag source
 * and the ignore-list removal.
 */
abstract class ConfigCache {

	/** The archive the sound effects are loaded from. */
	static FileArchive soundArchive;

	/** Packed id (interface << 16 | child) of the component an item drag started from. */
	static int selectedComponent;

	/** The chat prefix of colour code 11. */
	static TextLabel glow3Prefix = StringTable.create("glow3:", -10983);

	int[] pixels;

	int width;

	int height;

	Image image;

	/** Makes this buffer the Drawable target, with the clip open to the whole of it. */
	final void setAsTarget(int check) {
		Drawable.setTarget(pixels, width, height);
	}

	/** Draws the buffer onto graphics at (x, y), only when sentinel is -5917. */
	abstract void paint(int sentinel, int y, int x, Graphics graphics);

	/** Called each title-screen tick; there is nothing to do between title-screen frames. */
	static final void poll(int check) {
	}

	/**
	 * The component with the packed id (interface << 16 | child), loading its interface first
	 * when needed; null while the interface can't be loaded.
	 */
	static final InputDispatch getWidget(int id, int mask) {
		int iface = id >> 16;
		int child = id & 0xffff;
		if (ActiveWidget.widgetLists[iface] == null || ActiveWidget.widgetLists[iface][child] == null) {
			if (!InputDispatch.load(iface)) {
				return null;
			}
		}
		return ActiveWidget.widgetLists[iface][child];
	}

	/** Unloads the components of interface id (nothing for -1); they load again when next used. */
	static final void closeInterface(int check, int id) {
		if (id != -1) {
			ActiveWidget.widgetLists[id] = null;
		}
	}

	/**
	 * Takes the name off the ignore list, keeping the others in order, asks for the friends and
	 * ignore tab to be redrawn and sends packet 89 (an opcode of our own)
	 * with the name hash, as adding a friend sends 85.
	 */
	static final void removeIgnore(int check, long name) {
		for (int i = 0; i < BufferFlusher.ignoreCount; i++) {
			if (MapRegionLoader2.ignoredNames[i] == name) {
				BufferFlusher.ignoreCount--;
				BufferFlusher.redrawSidebar = true;
				for (int j = i; j < BufferFlusher.ignoreCount; j++) {
					MapRegionLoader2.ignoredNames[j] = MapRegionLoader2.ignoredNames[j + 1];
				}
				BlurBuffer.out.putOpcode(89, true);
				BlurBuffer.out.writeLong(false, name);
				return;
			}
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearCache(boolean check) {
		soundArchive = null;
		glow3Prefix = null;
	}
}

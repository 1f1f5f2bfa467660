import java.awt.Component;

/**
 * The inbound game buffer and a few input statics. An instance is a sample-rate converter from
 * one rate to another, which ByteRange.decodeFrom applies to a sound.
 */
final class Bits {
	/** The inbound game buffer: each server packet's payload is read into it from 0. */
	static PacketBuffer inBuffer = new PacketBuffer(new byte[65536]);
	/** The x of the click cross (BufferFlusher.crossY is its y). */
	static int crossX;
	/** The volume of the song that plays, -1 while a song change fades. */
	static int currentLevel;
	/** Whether the waiting song loops. */
	static boolean pendingFlag;
	static int level;
	/** The inventory slot of the item chosen with "Use". */
	static int selectedSlot;
	static int selectedFlag;
	/** The middle line of the login box when it opens for a name and password. */
	static TextLabel defaultFlags = StringTable.create("Type your username and password.", -10983);

	private final int from;
	private final int to;

	/** A converter from fromRate to toRate samples a second. */
	Bits(int fromRate, int toRate) {
		from = fromRate;
		to = toRate;
	}

	/** The 8-bit samples converted to the target rate (linear interpolation). */
	final byte[] mapData(byte[] samples, byte check) {
		int length = (int)((long)samples.length * to / from);
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			long pos = (long)i * from;
			int index = (int)(pos / to);
			int frac = (int)(pos % to);
			int a = samples[index];
			int b = index + 1 < samples.length ? samples[index + 1] : a;
			result[i] = (byte)(a + (b - a) * frac / to);
		}
		return result;
	}

	/** The target rate when rate is the source rate; any other rate is scaled alike. */
	final int mapIndex(int rate, byte check) {
		return (int)((long)rate * to / from);
	}

	/** A sample position converted to the target rate. */
	final int mapPosition(int position, int check) {
		return (int)((long)position * to / from);
	}

	/** Takes the canvas's mouse listener off (while the loading overlay is drawn). */
	static final void setCanvas(Component canvas, boolean check) {
		canvas.removeMouseListener(MapRegionLoader2.cache);
		canvas.removeMouseMotionListener(MapRegionLoader2.cache);
	}

	/** Puts the canvas's mouse listener on. */
	static final void setCanvas(int check, Component canvas) {
		canvas.addMouseListener(MapRegionLoader2.cache);
		canvas.addMouseMotionListener(MapRegionLoader2.cache);
	}

	/**
	 * Opens the right-click menu with the options built for this tick around the click: in the
	 * game view (area 0), the sidebar (1) or the chat box (2), kept inside that area.
	 */
	static final void openMenu(int check) {
		Panel font = Npc.sharedCache;
		int width = font.getTextWidth(WidgetRenderer.currentText);
		for (int i = 0; i < SceneCount.optionCount; i++) {
			width = Math.max(width, font.getTextWidth(ArchiveLoader2.labels[i]));
		}
		width += 8;
		int height = 15 * SceneCount.optionCount + 21;
		int x = CollisionMap.pendingCount;
		int y = AnimationState.pendingZ;
		int[] area = x > 4 && y > 4 && x < 516 && y < 338 ? new int[] {0, 4, 4, 512, 334}
				: x > 553 && y > 205 && x < 743 && y < 466 ? new int[] {1, 553, 205, 190, 261}
				: x > 17 && y > 357 && x < 496 && y < 453 ? new int[] {2, 17, 357, 479, 96} : null;
		if (area == null) {
			return;
		}
		x = Math.max(0, Math.min(x - area[1] - width / 2, area[3] - width));
		y = Math.max(0, Math.min(y - area[2], area[4] - height));
		FontSetC.menuArea = area[0];
		FontSet.menuX = x;
		MapRegionLoader.menuY = y;
		BufferFlusher.menuWidth = width;
		AnimationState.chunkCount = height;
		ChunkTable.menuOpen = true;
	}

	/**
	 * Moves an entity one tick along its path: its fine position goes 4 units (8 when the step
	 * was run) toward the oldest step not yet reached (stepX/stepY[stepCount - 1]), which is
	 * dropped once reached. size is its definition's size in tiles.
	 */
	static final void updateEntity(MobEntity entity, int size, int check) {
		if (entity.stepCount == 0) {
			return;
		}
		int step = entity.stepCount - 1;
		int speed = entity.stepFlag[step] ? 8 : 4;
		int x = entity.stepX[step] * 128 + entity.tileScale * 64;
		int y = entity.stepY[step] * 128 + entity.tileScale * 64;
		entity.screenX += Math.max(-speed, Math.min(speed, x - entity.screenX));
		entity.screenY += Math.max(-speed, Math.min(speed, y - entity.screenY));
		if (entity.screenX == x && entity.screenY == y) {
			entity.stepCount--;
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearBits(byte check) {
		inBuffer = null;
	}
}

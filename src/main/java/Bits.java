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
	static int songVolume;
	/** Whether the waiting song loops. */
	static boolean pendingLoop;
	static int level;
	/** The inventory slot of the last item action. */
	static int selectedSlot;
	/** The middle line of the login box when it opens for a name and password. */
	static TextLabel loginPrompt = StringTable.create("Type your username and password.", -10983);

	private final int from;
	private final int to;

	/** A converter from fromRate to toRate samples a second. */
	Bits(int fromRate, int toRate) {
		from = fromRate;
		to = toRate;
	}

	/** The 8-bit samples converted to the target rate (linear interpolation). */
	final byte[] resample(byte[] samples, byte check) {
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
	final int mapRate(int rate, byte check) {
		return (int)((long)rate * to / from);
	}

	/** A sample position converted to the target rate. */
	final int mapPosition(int position, int check) {
		return (int)((long)position * to / from);
	}

	/** Takes the canvas's mouse listener off (while the loading overlay is drawn). */
	static final void removeMouseListener(Component canvas, boolean check) {
		canvas.removeMouseListener(MapRegionLoader2.inputListener);
		canvas.removeMouseMotionListener(MapRegionLoader2.inputListener);
	}

	/** Puts the canvas's mouse listener on. */
	static final void addMouseListener(int check, Component canvas) {
		canvas.addMouseListener(MapRegionLoader2.inputListener);
		canvas.addMouseMotionListener(MapRegionLoader2.inputListener);
	}

	/**
	 * Opens the right-click menu with the options built for this tick around the click: in the
	 * game view (area 0), the sidebar (1) or the chat box (2), kept inside that area.
	 */
	static final void openMenu(int check) {
		Panel font = Npc.sharedCache;
		int width = font.measure(WidgetRenderer.currentText);
		for (int i = 0; i < SceneCount.optionCount; i++) {
			width = Math.max(width, font.measure(ArchiveLoader2.labels[i]));
		}
		width += 8;
		int height = 15 * SceneCount.optionCount + 21;
		int x = CollisionMap.clickX;
		int y = AnimationState.clickY;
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
		AnimationState.menuHeight = height;
		ChunkTable.menuOpen = true;
	}

	/**
	 * One tick of an actor's movement (GameState.moveNpcs for the NPCs in view,
	 * MobEntity.animateAll for the players). From the start to the end tick of a forced movement
	 * MapRegionLoader.updateForcedMovement slides it between its two tiles; otherwise Npc.stepTowardTarget
	 * walks it along its queued steps and picks the movement animation (movementAnim). Then the
	 * drawn facing (baseFacing) turns toward facing by at most turnRate, the shorter way, and the
	 * movement animation's frame (targetId) moves on once it has been shown for the sequence's
	 * frame length, from the first frame again after the last. size is its size in tiles.
	 */
	static final void updateEntity(MobEntity entity, int size, int check) {
		entity.tileScale = size;
		if (entity.baseX <= ConstantsTable.tick && ConstantsTable.tick <= entity.targetX) {
			MapRegionLoader.updateForcedMovement(entity, 100);
		} else {
			Npc.stepTowardTarget(-21303, entity);
		}
		int turn = (entity.facing - entity.baseFacing + 1024 & 0x7ff) - 1024;
		entity.baseFacing = entity.baseFacing + Math.max(-entity.turnRate, Math.min(entity.turnRate, turn)) & 0x7ff;
		if (entity.movementAnim == -1) {
			return;
		}
		SpriteDefinition sequence = ArchiveLoader.loadDefinition(9, entity.movementAnim);
		if (entity.targetId >= sequence.frameIds.length) {
			entity.targetId = 0;
		}
		if (++entity.renderDelay > sequence.frameLengths[entity.targetId]) {
			entity.renderDelay = 0;
			entity.targetId = (entity.targetId + 1) % sequence.frameIds.length;
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearBits(byte check) {
		inBuffer = null;
	}
}

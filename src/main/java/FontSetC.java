/**
 * The tick timer that the shell (MenuText) sleeps on: FrameTimer (nanoseconds), or ItemConfigs
 * (milliseconds) when FrameTimer cannot be made. Also holds the in-game tick and a few statics
 * of the menu and dialog state.
 */
abstract class FontSetC {
	/** Start of the 30-second reply timeout of the update-server handshake (client). */
	static long lastTime;
	/** Area of the open right-click menu: 0 viewport, 1 sidebar, 2 chat box. */
	static int menuArea;
	static int menuCounter;
	/** Which action the modal name/message dialog submits to (1-5, UiController). */
	static int modeCode;
	static int moveCount;
	/** The second torso recolour of the player kit; entries equal to entry 0 change nothing. */
	static int[] recolourTable = new int[16];

	/**
	 * Sleeps at least millis, and until the next tick is due, then returns how many ticks of
	 * tickMillis are owed (1 to 10).
	 */
	abstract int throttle(int millis, int check, int tickMillis);

	/** Restarts the tick count from now. */
	abstract void restart(byte check);

	/**
	 * The in-game tick (states 30 and 35): reads every waiting server packet and sends what the
	 * tick queued.
	 */
	static final void drawFrame(byte check) {
		for (int i = 0; i < 100 && PacketDispatcher.handleServerOpcode(0); i++) {
		}
		BufferFlusher.flush(check);
	}

	/** Called at shutdown; the timer holds nothing that needs stopping. */
	static final void cancel(int check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void setFont(int check) {
		recolourTable = null;
	}
}

/**
 * The millisecond tick timer, used when FrameTimer cannot be made (SceneBuilder.createTimer).
 * Also holds the game state (see client) and the ground items of the scene.
 */
final class ItemConfigs extends FontSetC {
	/** 0 and 5 start-up, 10 title screen, 20 login, 25 map build, 30 in game, 35 full-screen
	 * interface, 40 reconnect, 1000 fatal error. */
	static int gameState;
	/** The ground-item piles per plane and tile. */
	static LinkedNodeList[][][] groundItems = new LinkedNodeList[4][104][104];
	/** The packed interface id of the item component that is selected for "Use". */
	static int selectedItemComponent;
	/** The staff command that clears the collision flags. */
	static TextLabel clearCollisionCommand = StringTable.create("::clearcollision", -10983);
	/** The last appearance block of each player, applied to a player slot when it is made. */
	static PacketBuffer[] appearances = new PacketBuffer[2048];
	static int[][] grid;
	/** The music volume last set. */
	static int volume = 256;
	static int flushTally;
	static int packet233Count;

	private long lastMillis;

	ItemConfigs() {
		lastMillis = System.currentTimeMillis();
	}

	final int throttle(int millis, int check, int tickMillis) {
		long wait = lastMillis - System.currentTimeMillis();
		if (wait < millis) {
			wait = millis;
		}
		PacketBuffer.writeLongDigits(wait, true);
		long now = System.currentTimeMillis();
		int ticks = 0;
		while (ticks < 10 && (ticks < 1 || now > lastMillis)) {
			ticks++;
			lastMillis += tickMillis;
		}
		if (now > lastMillis) {
			lastMillis = now;
		}
		return ticks;
	}

	final void restart(byte check) {
		lastMillis = System.currentTimeMillis();
	}

	/** Per-tick housekeeping of the shell; nothing is left for it to do. */
	static final void resetCache(byte check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearItems(byte check) {
		groundItems = null;
		clearCollisionCommand = null;
		appearances = null;
		grid = null;
	}
}

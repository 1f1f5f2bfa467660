/**
 * The outbound game buffer and the game-state setter, with statics of the camera look-at, the
 * map centre, the MIDI channel volumes and the fire effect's swap buffer.
 */
final class BlurBuffer {
	/** The outbound game buffer: the tick's packets, sent and emptied by BufferFlusher.flush. */
	static PacketBuffer out = new PacketBuffer(new byte[5000]);
	/** The opcode of the packet before the last one (for the error reports). */
	static int secondLastOpcode;
	static int cameraLookTileY;
	/** The x of the centre chunk of the loaded map area (RegionState.centerChunkY is its y). */
	static int centerChunkX;
	/** Each MIDI channel's own 14-bit volume (CC7 high, CC39 low); 0x3200 is CC7 100. */
	static int[] channelState = new int[16];
	/** Set when the canvas must be made anew. */
	static boolean replaceCanvas;
	/** The large font of the loading screens. */
	static Panel fontB;
	static int scrollY;
	/** The second buffer of the fire blur (MenuText.noiseBuffer is the first). */
	static int[] swapBuffer = new int[32768];

	static {
		java.util.Arrays.fill(channelState, 0x3200);
	}

	/**
	 * Sets the game state (ItemConfigs.gameState: 10 title, 20 login, 25 map load, 30 game, 35 game
	 * with a chat-box interface, 40 reconnect); entering the game redraws its panels.
	 */
	static final void setGameState(byte check, int state) {
		if (ItemConfigs.gameState == state) {
			return;
		}
		ItemConfigs.gameState = state;
		if (state == 30 || state == 35) {
			BufferFlusher.redrawSidebar = true;
			LinkedNodeList.dirty = true;
			GameSession.redrawTabs = true;
		}
	}

	/**
	 * Whether the child at index is the one hovered in area mode, as GameSession.buildMenu
	 * stores it: 0 the game view, 1 the sidebar, 2 and 3 the chat box; none in the overlay (4).
	 */
	static final boolean isHovered(int index, byte check, int mode) {
		return index == (mode == 0 ? EntityTable.hoverSlot : mode == 1 ? ActorRegistry.hoverSlot : mode < 4 ? ContextMenu.chatHoverId : -1);
	}

	/** Projects the point at height above the ground at fine (x, y); see setPosition. */
	static final void render(int height, int check, int y, int x) {
		setPosition(height, check, y, x);
	}

	/**
	 * Projects the point height units above the ground at fine coordinates (x, y) (128 a tile)
	 * onto the game view: FileArchive.projectedX and MapRegionLoader.projectedY get its screen
	 * x and y, or -1 when it is off the map or behind the camera.
	 */
	static final void setPosition(int height, int check, int y, int x) {
		FileArchive.projectedX = -1;
		MapRegionLoader.projectedY = -1;
		if (x < 128 || y < 128 || x > 13056 || y > 13056) {
			return;
		}
		int z = FileArchive.interpolateHeight(x, -6, TextLabel.plane, y) - height - ByteSource.cameraZ;
		x -= CollisionMap.cameraX;
		y -= Viewport.cameraY;
		int sinYaw = CacheUtil.sinTable[SceneRenderer2.cameraYaw & 2047];
		int cosYaw = CacheUtil.cosTable[SceneRenderer2.cameraYaw & 2047];
		int sinPitch = CacheUtil.sinTable[FontSet.cameraPitch & 2047];
		int cosPitch = CacheUtil.cosTable[FontSet.cameraPitch & 2047];
		int t = y * sinYaw + x * cosYaw >> 16;
		y = y * cosYaw - x * sinYaw >> 16;
		x = t;
		t = z * cosPitch - y * sinPitch >> 16;
		y = z * sinPitch + y * cosPitch >> 16;
		if (y >= 50) {
			FileArchive.projectedX = CacheUtil.centerX + (x << 9) / y;
			MapRegionLoader.projectedY = CacheUtil.centerY + (t << 9) / y;
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearBuffer(byte check) {
		out = null;
		channelState = null;
		swapBuffer = null;
		fontB = null;
	}
}

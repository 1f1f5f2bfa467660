/**
 * The tick timer that the shell (MenuText) sleeps on: FrameTimer (nanoseconds), or ItemConfigs
 * (milliseconds) when FrameTimer cannot be made. Also holds the in-game tick and a few statics
 * of the menu and dialog state.
 */
abstract class FontSetC {
	/** Start of the 30-second reply timeout of the update-server handshake (client). */
	static long handshakeStart;
	/** Area of the open right-click menu: 0 viewport, 1 sidebar, 2 chat box. */
	static int menuArea;
	static int menuCounter;
	/** Which action the modal name/message dialog submits to (1-5, UiController). */
	static int dialogAction;
	static int moveCount;
	/**
	 * Ticks without a server packet after which the game connection counts as lost: 30 seconds
	 * of 20 ms ticks, the time-out the login steps and the update server use as well.
	 */
	static final int PACKET_TIMEOUT = 1500;
	/**
	 * Ticks without mouse or key input after which the client logs itself out (5 minutes). The
	 * player goes to the title screen as if the server had closed the connection after a logout
	 * request.
	 */
	static final int IDLE_LIMIT = 15000;
	/** Ticks the slot of an item action stays faded: 0.4 s. */
	static final int MARK_TICKS = 20;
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
	 * The in-game tick (states 30 and 35): counts the time-outs (see timeouts), reads every
	 * waiting server packet, runs the queued sound effects, the queued loc changes
	 * (GameView.updateSpawnedObjects) and the overhead texts' timers, moves the actors' animations on
	 * (MobEntity.animateAll), moves an item drag on or ends it (AnimationState.processDrag), handles this tick's click (tab icons, chat-settings buttons, minimap, the open menu or its top option), walks to
	 * the tile that the last viewport draw found under a "walk here" click, ages the click cross
	 * and sends what the tick queued.
	 */
	static final void runGameTick(byte check) {
		if (!timeouts()) {
			return;
		}
		for (int i = 0; i < 100 && PacketDispatcher.handleServerOpcode(0); i++) {
		}
		if (ItemConfigs.gameState != 30 && ItemConfigs.gameState != 35) {
			return;
		}
		CollisionMap.tickSoundQueue(256);
		GameView.updateSpawnedObjects(-55);
		countTexts();
		if (SavedState.clickButton == 1) {
			clickTabs(CollisionMap.clickX, AnimationState.clickY);
			clickChatSettings(CollisionMap.clickX, AnimationState.clickY);
		}
		SceneRenderer3.walkToMinimapClick(7786);
		MobEntity.animateAll();
		AnimationState.processDrag();
		AnimationState.processClick(110);
		if (CollisionMap2.clickedTileX != -1) {
			int tileX = CollisionMap2.clickedTileX;
			int tileY = CollisionMap2.clickedTileY;
			CollisionMap2.clickedTileX = -1;
			CollisionMap2.clickedTileY = -1;
			if (ConstantsTable.walkTo(true, tileY, 25, 0, 0, 0, 0, 0, tileX, CameraState.localPlayer.stepX[0], 0,
					CameraState.localPlayer.stepY[0])) {
				Bits.crossX = CollisionMap.clickX;
				BufferFlusher.crossY = AnimationState.clickY;
				Canvas2.crossType = 1;
				SpriteDefinition.crossCycle = 0;
			}
		}
		// The cross shows four frames of 100, 20 a tick, then goes.
		if (Canvas2.crossType != 0) {
			SpriteDefinition.crossCycle += 20;
			if (SpriteDefinition.crossCycle >= 400) {
				Canvas2.crossType = 0;
			}
		}
		// The item-action mark shows MARK_TICKS ticks, then goes; the areas that drew it redraw.
		if (ActiveWidget.highlightMode != 0 && ++BaseScene.selectCycle >= MARK_TICKS) {
			ActiveWidget.highlightMode = 0;
			BufferFlusher.redrawSidebar = true;
			LinkedNodeList.dirty = true;
		}
		BufferFlusher.flush(check);
	}

	/** The overhead text of each entity in view counts down a tick, and goes at 0. */
	private static void countTexts() {
		countText(CameraState.localPlayer);
		for (int i = 0; i < ConfigLoader.playerCount; i++) {
			countText(GameActionHandler.players[SectorStore.playerIndices[i]]);
		}
		for (int i = 0; i < ActorRegistry.npcCount; i++) {
			countText(EntityTable.npcs[IntHashTable.npcIndices[i]]);
		}
	}

	private static void countText(MobEntity entity) {
		if (entity != null && entity.levelValue > 0 && --entity.levelValue == 0) {
			entity.label = null;
		}
	}

	/**
	 * The tick's time-outs: a pending logout (Session.logoutDelay) and the system-update countdown
	 * (ArchiveLoader2.countdown) count down; the ticks since the last server packet
	 * (SpriteDefinition.packetIdleCycles, zeroed per packet) and since the last input
	 * (MainLoop.mainIdle, zeroed by the input listeners) count up. Past PACKET_TIMEOUT the
	 * connection is dropped (the reconnect state 40); past IDLE_LIMIT the client logs out.
	 * Returns false when the tick ended the session.
	 */
	static final boolean timeouts() {
		if (Session.logoutDelay > 0) {
			Session.logoutDelay--;
		}
		if (ArchiveLoader2.countdown > 0) {
			ArchiveLoader2.countdown--;
		}
		synchronized (SceneRenderer.syncLock) {
			MainLoop.mainIdle++;
		}
		if (IdleState.lastIdle >= IDLE_LIMIT) {
			Session.logoutDelay = 250;
			ArchiveLoader2.dropConnection(21254);
			return false;
		}
		if (++SpriteDefinition.packetIdleCycles > PACKET_TIMEOUT) {
			ArchiveLoader2.dropConnection(21254);
			return false;
		}
		return true;
	}

	/**
	 * A click on one of the 14 tab icons (7 above the sidebar at y 168-204, 7 below it at y
	 * 466-502, each 33 wide from x 522) selects that tab when it has an interface.
	 */
	private static void clickTabs(int x, int y) {
		int row = y >= 168 && y < 205 ? 0 : y >= 466 && y < 503 ? 7 : -1;
		if (row < 0 || x < 522 || x >= 522 + 7 * 33) {
			return;
		}
		int tab = row + (x - 522) / 33;
		if (ActorRegistry.tabInterfaceIds[tab] != -1 && tab != Camera.selectedTab) {
			Camera.selectedTab = tab;
			BufferFlusher.redrawSidebar = true;
			GameSession.redrawTabs = true;
		}
	}

	/**
	 * A click on the chat-settings bar under the chat box (y 467-499): the buttons centred at x
	 * 55, 184 and 324 step the public (4 modes), private and trade (3 modes each) filters, and
	 * the new modes go to the server as packet 251 [public][private][trade].
	 */
	private static void clickChatSettings(int x, int y) {
		if (y < 467 || y >= 500) {
			return;
		}
		if (x >= 5 && x < 105) {
			GameLoop.publicChatMode = (GameLoop.publicChatMode + 1) % 4;
		} else if (x >= 134 && x < 234) {
			InputDispatch.privateChatMode = (InputDispatch.privateChatMode + 1) % 3;
		} else if (x >= 274 && x < 374) {
			PacketDispatcher.tradeChatMode = (PacketDispatcher.tradeChatMode + 1) % 3;
		} else {
			return;
		}
		FontSet.chatDirty = true;
		LinkedNodeList.dirty = true;
		BlurBuffer.out.putOpcode(251, true);
		BlurBuffer.out.writeByteOpt(0, GameLoop.publicChatMode);
		BlurBuffer.out.writeByteOpt(0, InputDispatch.privateChatMode);
		BlurBuffer.out.writeByteOpt(0, PacketDispatcher.tradeChatMode);
	}

	/** Called at shutdown; the timer holds nothing that needs stopping. */
	static final void cancel(int check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearTimer(int check) {
		recolourTable = null;
	}
}

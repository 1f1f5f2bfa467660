/**
 * The start-up loader of game states 0 and 5: it opens archives 0 to 11, waits for their reference
 * tables and for the archives the title screen and the game need, shows its progress on the
 * loading bar, and moves to the title screen (state 10). Also the spot-animation definitions, the
 * interface loader, the scrollbar and shared values.
 */
final class ConfigLoader {
	/** The frames per second the client reaches. */
	static int fps;
	static int musicVolume = 255;
	/** How many entries of SectorStore.playerIndices hold players. */
	static int playerCount;
	/** The largest count of missing models seen while loading a region. */
	static int maxMissingModels;
	static int active;
	/** The chat effect code 3. */
	static TextLabel tealPrefix = StringTable.create("teal:", -10983);
	static int currentValue;
	static TextLabel duelRequestText = StringTable.create("challenges you to a duel.", -10983);
	static int hintOffsetX;
	/** Put before the sender of a private message. */
	static TextLabel fromPrefix = StringTable.create("From ", -10983);
	static int idCounter;
	/** The text under the start-up loading bar. */
	static TextLabel loadingText = GameStateReset.loadingLabel;

	/** The step loadConfigs has reached. */
	private static int step;
	private static SceneRenderer2 spotAnimations = new SceneRenderer2(64);

	/** Does the start-up work of one tick. */
	static final void loadConfigs(byte check) {
		Canvas2[] archives = ArchiveLoader.archives;
		if (step == 0) {
			for (int id = 0; id < 12; id++) {
				SectorStore store = null;
				if (SectorStore.sharedDataFile != null && Clock.chunkStreams != null && Clock.chunkStreams[id] != null) {
					store = new SectorStore(id, SectorStore.sharedDataFile, Clock.chunkStreams[id], 1000000);
				}
				archives[id] = new Canvas2(id, store);
			}
			Canvas2.requestMasterTable();
			showProgress(GameStateReset.loadingLabel, 10);
			step = 1;
			return;
		}
		if (step == 1) {
			int ready = 0;
			for (int id = 0; id < 12; id++) {
				if (archives[id].isReady()) {
					ready++;
				}
			}
			if (ready < 12) {
				showProgress(GameStateReset.loadingLabel, 10 + ready * 10 / 12);
				return;
			}
			setArchives(archives);
			showProgress(SectorStore.updateListLoadedText, 20);
			step = 2;
			return;
		}
		if (step == 2) {
			if (!complete(archives[8], GameLoop.loadingTitleLabel, 20, 10) || !complete(archives[10], GameLoop.loadingTitleLabel, 30, 10)) {
				return;
			}
			TitleScreen.load(archives[8], archives[10]);
			BlurBuffer.setGameState((byte) 67, 5);
			showProgress(SpriteDefinition.loadingSpritesText, 40);
			step = 3;
			return;
		}
		if (step == 3) {
			PacketBuffer.loadUiSprites(archives[8], WidgetRenderer.canvas, (byte) -23);
			showProgress(SkillIcons.loadedLabel, 50);
			step = 4;
			return;
		}
		if (step == 4) {
			if (!complete(archives[9], AnimationState.loadingTexturesText, 50, 10)) {
				return;
			}
			showProgress(AnimationState.startingEngineText, 60);
			step = 5;
			return;
		}
		if (step == 5) {
			if (!complete(archives[2], AnimationState.startingEngineText, 60, 10) || !complete(archives[3], AnimationState.startingEngineText, 70, 10)) {
				return;
			}
			InputDispatch.init(archives[3], archives[8]);
			NodeCount.settingCount = archives[2].getFileCount(16, false);
			ResourceKind.itemCount = archives[2].getFileCount(10, false);
			showProgress(CollisionMap.loadedInterfacesText, 80);
			step = 6;
			return;
		}
		if (step == 6) {
			// the collision map of each of the 4 levels of the 104x104 map area
			for (int level = 0; level < 4; level++) {
				WorldRenderer.selectedElements[level] = new CollisionMap(104, 104);
			}
			showProgress(ContextMenu.activeText, 90);
			step = 7;
			return;
		}
		showProgress(GameStateReset.gameScreenText, 100);
		BlurBuffer.setGameState((byte) 67, 10);
	}

	/**
	 * Whether every group of archive is on hand; until then the bar shows label, the share on hand
	 * and a percent between start and start + span.
	 */
	private static boolean complete(Canvas2 archive, TextLabel label, int start, int span) {
		if (archive.isComplete(-1)) {
			return true;
		}
		int percent = archive.percentLoaded();
		showProgress(PacketBuffer.joinLabels((byte) -61, new TextLabel[] {label, Clock.toLabel(percent, 10), ResourceKind.percentSuffix}), start + span * percent / 100);
		return false;
	}

	private static void showProgress(TextLabel text, int percent) {
		loadingText = text;
		MidiChannelController.loadingPercent = percent;
	}

	/** Hands the archives to the classes that read from them. */
	private static void setArchives(Canvas2[] archives) {
		ArchiveStore.configArchive = archives[2];
		Canvas2.archive = archives[2];
		GameState.definitionArchive = archives[2];
		Viewport.archive = archives[2];
		NodeCache.archive = archives[2];
		MapRegionLoader2.mapArchive = archives[5];
		MapRegionLoader2.modelArchive = archives[7];
		LabelTable.songArchive = archives[6];
		Npc.jingleArchive = archives[11];
		ConfigCache.soundArchive = archives[4];
		ContextMenu.setKitArchives((byte) -59, archives[2], archives[7]);
		UiController.setArchives(archives[1], archives[0], 2, archives[2]);
		SceneRenderer.setPanels(archives[2], (byte) -22, LabelTable.members, archives[7]);
		SceneRenderer.setContexts(-16269, archives[2], archives[7]);
	}

	/** The spot-animation definition id, from group 13 of the config archive. */
	static final ByteUtil spotAnimation(int id, int check) {
		ByteUtil definition = (ByteUtil) spotAnimations.get(0, id);
		if (definition != null) {
			return definition;
		}
		definition = new ByteUtil();
		byte[] data = ArchiveStore.configArchive.fetchFile(13, true, id);
		if (data != null) {
			definition.decode(new PacketBuffer(data));
		}
		spotAnimations.put((byte) 123, definition, id);
		return definition;
	}

	/** Loads interface id before it opens. */
	static final void loadInterface(byte check, int id) {
		InputDispatch.load(id);
	}

	/**
	 * Draws the track and the thumb of a vertical scrollbar 16 pixels wide at x, y, height high,
	 * for content scrollHeight high scrolled down by scrollY; the arrows are the scrollbar sprites'.
	 */
	static final void drawScrollbar(int y, int scrollHeight, int height, byte check, int scrollY, int x) {
		int track = height - 32;
		Drawable.fillRect(x, y + 16, 16, track, 0x23201b);
		int thumb = scrollHeight > 0 ? track * height / scrollHeight : track;
		if (thumb < 8) {
			thumb = 8;
		}
		if (thumb > track) {
			thumb = track;
		}
		int range = scrollHeight - height;
		int thumbY = range > 0 ? (track - thumb) * scrollY / range : 0;
		Drawable.fillRect(x, y + 16 + thumbY, 16, thumb, 0x4d4233);
		Drawable.fillRect(x, y + 16 + thumbY, 1, thumb, 0x766654);
		Drawable.fillRect(x, y + 16 + thumbY, 16, 1, 0x766654);
		Drawable.fillRect(x + 15, y + 16 + thumbY, 1, thumb, 0x332d25);
		Drawable.fillRect(x, y + 15 + thumbY + thumb, 16, 1, 0x332d25);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearLoader(int check) {
		tealPrefix = null;
		duelRequestText = null;
		fromPrefix = null;
		loadingText = null;
		spotAnimations = null;
	}
}

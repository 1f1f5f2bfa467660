/**
 * The wrapped exception that every wrapException returns: the cause, with details naming the
 * methods it passed through. Also a holder of shared statics.
 */
final class Palette extends RuntimeException {
	/** The list of objects spawned by the server (GameSession nodes). */
	static LinkedNodeList spawnedObjects = new LinkedNodeList();
	/** The number of item-search results. */
	static int resultCount;
	/** Per player-option slot, whether the option sorts below the others. */
	static boolean[] lowPriorityOptions = new boolean[5];
	/** The same array, under the name the server packet sets it by. */
	static boolean[] playerOptionPriority = lowPriorityOptions;
	static FileArchive mainArchive;
	/** The client mode: 0 live, 1 release candidate, 2 work in progress. */
	static int modeWhat;
	static int[] rowOffsets;
	static TextLabel targetSeparator = StringTable.create(" -> ", -10983);

	String details;

	Palette(Throwable cause, String details) {
		super(cause);
		this.details = details;
	}

	public String getMessage() {
		return details;
	}

	/** a XOR b. */
	static final int xor(int a, int b) {
		return a ^ b;
	}

	/** The sprite group fileId of group groupId in archive, or null when it is not loaded. */
	static final Panel createPanel(byte check, int groupId, int fileId, FileArchive archive) {
		if (!ArchiveLoader.loadSpriteFile(fileId, 29066, archive, groupId)) {
			return null;
		}
		return CollisionMap.createFont(false);
	}

	/**
	 * Draws the title screen with the login box of BufferUtil.loginStage into the title image
	 * (TitleScreen.image, the whole 765 by 503 window) and paints it onto the canvas. The box is
	 * relative to (202, 171), as GameLoop.handleLoginBox reads the clicks: stage 0 the two start
	 * buttons, stage 2 the message lines, the typed name and the masked password with the Login
	 * and back buttons, stage 3 the new-account note with its button. The text is drawn with
	 * FontCache.mainFont, as the loading panel does. The flames move on a frame and burn beside
	 * the box. The next loading panel redraws the frame.
	 */
	static final void drawTitleScreen(byte check, Object smallFont, Object largeFont) {
		TitleScreen.active = true;
		LocDefinition.renderTitle(TitleAssets.background, InputDispatch.titleImage, LogoSprites.logo, (byte) 106,
				FontCache.mainFont);
		int x = 202;
		int y = 171;
		if (BufferUtil.loginStage == 0) {
			drawButton(x + 100, y + 120, StringTable.create("Make an account", -10983));
			drawButton(x + 260, y + 120, StringTable.create("I have an account", -10983));
		} else if (BufferUtil.loginStage == 2) {
			drawLine(WorldRenderer.loginMessage1, x + 180, y + 30);
			drawLine(WorldRenderer.loginMessage2, x + 180, y + 45);
			drawLine(WorldRenderer.loginMessage3, x + 180, y + 60);
			TextLabel cursor = StringTable.create("|", -10983);
			TextLabel stars = new TextLabel();
			stars.length = WorldRenderer.passwordInput.count(36);
			stars.bytes = new byte[stars.length];
			java.util.Arrays.fill(stars.bytes, (byte) '*');
			drawLine(PacketBuffer.joinLabels((byte) -34, new TextLabel[] {StringTable.create("Name: ", -10983),
					WorldRenderer.usernameInput, InputFocus.focusedField == 0 ? cursor : null}), x + 180, y + 87);
			drawLine(PacketBuffer.joinLabels((byte) -34, new TextLabel[] {SceneRenderer3.passwordText, stars,
					InputFocus.focusedField == 1 ? cursor : null}), x + 180, y + 102);
			drawButton(x + 100, y + 150, LocDefinition.pendingLabel);
			drawButton(x + 260, y + 150, StringTable.create("Back", -10983));
		} else if (BufferUtil.loginStage == 3) {
			drawLine(GameSession.loginHint, x + 180, y + 60);
			drawLine(MapRegionLoader.defaultText, x + 180, y + 75);
			drawLine(SceneRenderer.pageHintText, x + 180, y + 90);
			drawButton(x + 180, y + 150, StringTable.create("Back", -10983));
		}
		FlameBuffer.step();
		IntHashTable.renderFlames(-1);
		java.awt.Graphics flames = TitleScreen.image.image.getGraphics();
		ArchiveLoader.leftFlames.paint(-5917, TitleScreen.FLAMES_TOP, TitleScreen.FLAMES_LEFT, flames);
		GameLoop.rightFlames.paint(-5917, TitleScreen.FLAMES_TOP, TitleScreen.FLAMES_RIGHT, flames);
		try {
			java.awt.Graphics graphics = WidgetRenderer.canvas.getGraphics();
			TitleScreen.image.paint(-5917, 0, 0, graphics);
		} catch (Exception e) {
			WidgetRenderer.canvas.repaint();
		}
	}

	/** A line of text centred on x, white with a black shadow; null draws nothing. */
	private static void drawLine(TextLabel text, int x, int y) {
		if (text != null) {
			FontCache.mainFont.drawCentered(text, x + 1, y + 1, 0);
			FontCache.mainFont.drawCentered(text, x, y, 16777215);
		}
	}

	/** A 150 by 40 button centred on (x, y) with its label. */
	private static void drawButton(int x, int y, TextLabel label) {
		Drawable.drawRectOutline(x - 75, y - 20, 150, 40, 16777215);
		drawLine(label, x, y + 5);
	}

	/**
	 * Adds an object of the map region to the scene at level and to collisionMap, through
	 * SceneBuilder.drawLocTile (whose tileX parameter takes y and tileY takes x).
	 */
	static final void spawnObject(int y, int check, CollisionMap collisionMap, int rotation, int id, int level,
			CollisionMap2 scene, int type, int x) {
		SceneBuilder.drawLocTile(y, level, level, collisionMap, id, x, rotation, 1, scene, type);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void resetPalette(int check) {
		spawnedObjects = null;
		lowPriorityOptions = null;
		playerOptionPriority = null;
		mainArchive = null;
		rowOffsets = null;
		targetSeparator = null;
	}
}

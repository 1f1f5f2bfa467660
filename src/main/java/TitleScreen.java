import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

/** True while the title screen shows; the first loading panel after it redraws the whole frame. */
final class TitleScreen {

	static boolean active = true;

	/** The image the title screen is drawn in: the whole window, 765 by 503. */
	static ConfigCache image;

	/**
	 * Loads what the title screen and the loading panels draw, and the fonts and sprite sets the
	 * game draws with, from the sprite archive and the binary archive (both on hand): the
	 * background picture title_background.jpg, the login box, the region icon, the logo, the four fonts (interface
	 * font ids 0 to 3: small, main, bold, quill), the click crosses, the head icons (the skulls of
	 * the "pk" set over a player, the prayer set over a player or an NPC), the chat crowns, the tab
	 * highlights and icons, the minimap's map-function icons, and the chat-settings bar's
	 * background (the second base piece, the first being the sidebar's). The main font draws the
	 * loading panels, the chat lines and the tooltips, the small one the chat settings and the hit
	 * marks, the bold one the chat-box prompts. The hit splats and the hint arrows (over an actor
	 * or a tile) load here too.
	 */
	static final void load(FileArchive sprites, FileArchive binary) {
		TitleAssets.background = decodeJpeg(binary.getEntryByName(TextLabel.titleImageName, InputState.groupName, 255));
		InputDispatch.titleImage = BitmapLoader.load(SpriteLoader.emptyFileName, 0, sprites, CollisionMap.titleBox);
		HudIcons.icon = BitmapLoader.load(SpriteLoader.emptyFileName, 0, sprites, HudIcons.iconName);
		LogoSprites.logo = SpriteLoader.load(sprites, FileArchive.logoName, (byte) 0, SpriteLoader.emptyFileName);
		Panel small = FontLoader.load(sprites, FontNames.smallFontName, SpriteLoader.emptyFileName, -29072);
		Panel main = FontLoader.load(sprites, FontNames.mainFontName, SpriteLoader.emptyFileName, -29072);
		Panel bold = FontLoader.load(sprites, GameView.boldFontName, SpriteLoader.emptyFileName, -29072);
		Icon.fonts = new Panel[] {small, main, bold, FontLoader.load(sprites, FontNames.quillFontName, SpriteLoader.emptyFileName, -29072)};
		FontCache.mainFont = main;
		Npc.sharedCache = main;
		CacheState.smallFont = small;
		SharedResources.hitFont = small;
		FontTargets.promptFont = bold;
		CursorSprites.crosses = loadSet(sprites, ArchiveLoader.crossName);
		IntHashTable.headIconSprites = loadSet(sprites, GameStateReset.headIconsName);
		IconSprites.iconSprites = loadSet(sprites, IconSprites.prayerName);
		ClientState.crownIcons = loadSet(sprites, SceneRenderer.modIconsSprite);
		ActorRegistry.hitSplatSprites = loadSet(sprites, ActorRegistry.hitSplatGroupName);
		SceneBuilder.mapTiles = loadSet(sprites, SceneBuilder.headiconsHint);
		Settings.tabHighlights = new Bitmap[] {BitmapLoader.load(SpriteLoader.emptyFileName, 0, sprites, CounterLabels.tabHighlightAName),
				BitmapLoader.load(SpriteLoader.emptyFileName, 0, sprites, WidgetLabels.tabHighlightBName)};
		Settings.tabIcons = loadSet(sprites, SceneRenderer3.sideIconsLabel);
		FlagHolder.iconSprites = loadSet(sprites, SceneRenderer3.mapFunctionLabel);
		ClientState.backgroundImage = BitmapLoader.load(SpriteLoader.emptyFileName, 0, sprites, PanelLabels.baseLowerName);
		// the flames (IntHashTable.renderFlames) burn over the picture's strips beside the login box
		SpriteDefinition.flamesLeft = strip(FLAMES_LEFT);
		client.flamesRight = strip(FLAMES_RIGHT);
		ArchiveLoader.leftFlames = ImageFactory.create(WidgetRenderer.canvas, 265, 128, false);
		GameLoop.rightFlames = ImageFactory.create(WidgetRenderer.canvas, 265, 128, false);
		int runes = sprites.getGroupId(GameView.runesName, -22814);
		if (ArchiveLoader.loadSpriteFile(sprites.getEntryIndex(runes, (byte) 57, SpriteLoader.emptyFileName), 29066, sprites, runes)) {
			FlameBuffer.runes = InterfaceWidget.buildSprites(10);
		}
		// the flame colours run black, red, yellow, white; the two palettes they can fade to are
		// the same with the colours turned (green and blue flames)
		for (int i = 0; i < 256; i++) {
			int rgb = i < 64 ? i * 4 << 16 : i < 128 ? 0xff0000 | (i - 64) * 4 << 8 : i < 192 ? 0xffff00 | (i - 128) * 4 : 0xffffff;
			ResourceRequest.basePalette[i] = rgb;
			SharedState.firePalette[i] = (rgb >> 8 | rgb << 16) & 0xffffff;
			PaletteStore.palette[i] = (rgb >> 16 | rgb << 8) & 0xffffff;
		}
	}

	/** Where the flame panels (128 by 265) stand on the title screen: left, right and top. */
	static final int FLAMES_LEFT = 74, FLAMES_RIGHT = 562, FLAMES_TOP = 106;

	/** The 128 by 265 strip of the title picture at (x, FLAMES_TOP): a flame panel's background. */
	private static Bitmap strip(int x) {
		Bitmap strip = new Bitmap(128, 265);
		if (TitleAssets.background != null) {
			Drawable.setTarget(strip.pixels, 128, 265);
			TitleAssets.background.draw(-x, -FLAMES_TOP);
		}
		return strip;
	}

	/** The true-colour sprites of the group name in archive, or null when they can't be read. */
	private static ArchiveEntry[] loadSet(FileArchive archive, TextLabel name) {
		int group = archive.getGroupId(name, -22814);
		return Npc.loadSpriteArray(group, archive, archive.getEntryIndex(group, (byte) 57, SpriteLoader.emptyFileName), -100);
	}

	/** The picture a JPEG file holds as an opaque Bitmap, or null when there is none. */
	private static Bitmap decodeJpeg(byte[] data) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			Bitmap picture = new Bitmap(image.getWidth(), image.getHeight());
			image.getRGB(0, 0, picture.width, picture.height, picture.pixels, 0, picture.width);
			for (int i = 0; i < picture.pixels.length; i++) {
				picture.pixels[i] &= 0xffffff;
			}
			return picture;
		} catch (Exception e) {
			return null;
		}
	}
}

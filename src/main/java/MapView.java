import java.awt.Graphics;
import java.util.Arrays;

/** The scroll arrow, and the image buffer of the minimap (172 by 156). */
final class MapView {

	static IndexedSprite arrowSprite;

	static ConfigCache mapPanelImage;

	/** The plane the minimap image GameLoop.minimapImage shows. */
	static int minimapPlane;

	/**
	 * Builds the minimap image GameLoop.minimapImage of the current plane, laid out as
	 * LinkedNodeList.drawSceneMarkers draws into it: 512 by 512 pixels, 4 by 4 a tile from
	 * (48, 48), north up. Each tile takes its floor colour, then the walls and doors of its locs
	 * (white, red for those the player can act on) and their map-function icons. Tiles without
	 * floor are black.
	 */
	static final void buildMinimap() {
		GameLoop.minimapImage = new Bitmap(512, 512);
		int[] pixels = GameLoop.minimapImage.pixels;
		int[] rgb = new int[512];
		for (int tileX = 0; tileX < 104; tileX++) {
			for (int tileY = 0; tileY < 104; tileY++) {
				int id = SpriteDefinition.overlayIds[TextLabel.plane][tileX][tileY] & 0xff;
				if (id == 0) {
					id = ConstantsTable.underlayIds[TextLabel.plane][tileX][tileY] & 0xff;
				} else {
					id += 256;
				}
				if ((id & 0xff) != 0) {
					if (rgb[id] == 0) {
						rgb[id] = floorColour(id & 0xff) | 0x1000000;
					}
					int cell = 24624 + 4 * tileX + (103 - tileY) * 2048;
					for (int row = cell; row < cell + 2048; row += 512) {
						Arrays.fill(pixels, row, row + 4, rgb[id] & 0xffffff);
					}
				}
			}
		}
		int[] target = Drawable.targetPixels;
		int width = Drawable.targetWidth;
		int height = Drawable.targetHeight;
		Drawable.setTarget(pixels, 512, 512);
		for (int tileX = 0; tileX < 104; tileX++) {
			for (int tileY = 0; tileY < 104; tileY++) {
				LinkedNodeList.drawSceneMarkers(tileY, tileX, 0xeeeeee, (byte) 19, 0xee0000, TextLabel.plane);
			}
		}
		Drawable.setTarget(target, width, height);
		minimapPlane = TextLabel.plane;
	}

	/**
	 * Draws the minimap into mapPanelImage and paints it at (550, 4). The map fills the
	 * rectangle a click walks in (SceneRenderer3.walkToMinimapClick: columns 25 to 170, rows 5
	 * to 155), and each pixel shows the minimap image's pixel (buildMinimap, rebuilt when the
	 * plane has changed) of the very point a click there walks to: the same centre (98, 80),
	 * scale (256 + Camera.minimapZoom) and turn (CameraControl.yawOffset + MapRegionLoader2.tickCounter).
	 * Outside the map is black. Other players are white and NPCs yellow 2 by 2 dots, and the
	 * local player is a white 3 by 3 mark at the centre (our own colours).
	 */
	static final void drawMinimap() {
		if (GameLoop.minimapImage == null || minimapPlane != TextLabel.plane) {
			buildMinimap();
		}
		MobEntity me = CameraState.localPlayer;
		int angle = CameraControl.yawOffset + MapRegionLoader2.tickCounter & 2047;
		int scale = 256 + Camera.minimapZoom;
		int sin = CacheUtil.sinTable[angle] * scale >> 8;
		int cos = CacheUtil.cosTable[angle] * scale >> 8;
		int[] pixels = mapPanelImage.pixels;
		int[] image = GameLoop.minimapImage.pixels;
		for (int dy = -75; dy < 76; dy++) {
			for (int dx = -73; dx < 73; dx++) {
				int x = (sin * dy + dx * cos >> 11) + me.screenX;
				int y = me.screenY - (cos * dy - sin * dx >> 11);
				int colour = 0;
				if (x >= 0 && y >= 0 && x < 104 * 128 && y < 104 * 128) {
					colour = image[48 + (x >> 5) + (48 + (104 * 128 - 1 - y >> 5)) * 512];
				}
				pixels[(80 + dy) * 172 + 98 + dx] = colour;
			}
		}
		for (int i = 0; i < ActorRegistry.npcCount; i++) {
			drawDot(EntityTable.npcs[IntHashTable.npcIndices[i]], me, sin, cos, 2, 0xffff00);
		}
		for (int i = 0; i < ConfigLoader.playerCount; i++) {
			drawDot(GameActionHandler.players[SectorStore.playerIndices[i]], me, sin, cos, 2, 0xffffff);
		}
		drawDot(me, me, sin, cos, 3, 0xffffff);
		paint();
	}

	/**
	 * The minimap point (x, y) of the image at which entity stands, seen from me with the
	 * rotation sin and cos of drawMinimap: the inverse of its pixel-to-tile mapping.
	 */
	static final int[] toMinimap(MobEntity entity, MobEntity me, int sin, int cos) {
		long wx = entity.screenX - me.screenX;
		long wy = entity.screenY - me.screenY;
		long norm = (long) sin * sin + (long) cos * cos;
		return new int[] {98 + (int) Math.round(2048.0 * (cos * wx + sin * wy) / norm),
				80 + (int) Math.round(2048.0 * (sin * wx - cos * wy) / norm)};
	}

	/** A size by size square of rgb at entity's minimap point, when it falls in the map. */
	private static void drawDot(MobEntity entity, MobEntity me, int sin, int cos, int size, int rgb) {
		if (entity == null) {
			return;
		}
		int[] point = toMinimap(entity, me, sin, cos);
		for (int y = point[1] - size / 2; y < point[1] - size / 2 + size; y++) {
			for (int x = point[0] - size / 2; x < point[0] - size / 2 + size; x++) {
				if (x >= 25 && x < 171 && y >= 5 && y < 156) {
					mapPanelImage.pixels[y * 172 + x] = rgb;
				}
			}
		}
	}

	/** The RGB of floor definition id - 1, through the 3D palette as SceneFinalizer colours it. */
	private static int floorColour(int id) {
		SceneBuilder floor = LocDefinition2.loadModel(id - 1, false);
		int hue = floor.chroma == 0 ? 0 : floor.hue * 256 / floor.chroma;
		return Renderer.palette[(hue >> 2 & 0x3f) << 10 | (floor.saturation >> 5 & 7) << 7 | floor.lightness >> 1 & 0x7f];
	}

	/** Blanks the minimap (black), as the loading and reconnect panels show it, and paints it. */
	static final void clearMinimap() {
		Arrays.fill(mapPanelImage.pixels, 0);
		paint();
	}

	private static void paint() {
		try {
			Graphics g = WidgetRenderer.canvas.getGraphics();
			mapPanelImage.paint(-5917, 4, 550, g);
		} catch (Exception ex) {
			WidgetRenderer.canvas.repaint();
		}
	}
}

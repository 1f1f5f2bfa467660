/** Builds the floors of the scene once the map's terrain is decoded. */
final class SceneFinalizer {

	/**
	 * Gives every tile with an underlay or overlay its floor: the floor definitions' colours
	 * (LocDefinition2.loadModel, id - 1) shaded by the slope at each corner, the overlay in its
	 * shape (ShapeTable) and rotation. Faces of an overlay shape's uncovered part on a tile
	 * without underlay stay out.
	 */
	static final void finish(int check) {
		CollisionMap2 scene = PacketNode.scene;
		int[][][] heights = Anchor.heightMap;
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					int underlay = ConstantsTable.underlayIds[level][x][y] & 0xff;
					int overlay = SpriteDefinition.overlayIds[level][x][y] & 0xff;
					if (underlay == 0 && overlay == 0) {
						scene.setFloor(level, x, y, null);
						continue;
					}
					int sw = heights[level][x][y];
					int se = heights[level][x + 1][y];
					int ne = heights[level][x + 1][y + 1];
					int nw = heights[level][x][y + 1];
					int under = underlay == 0 ? -1 : colour(underlay);
					int over = overlay == 0 ? under : colour(overlay);
					int shape = overlay == 0 ? 0 : SceneRenderer2.overlayShapes[level][x][y] + 1;
					int rotation = overlay == 0 ? 0 : FrameFactory.overlayRotations[level][x][y] & 3;
					scene.setFloor(level, x, y, new ShapeTable(shape, rotation, -1, x, y, sw, se, ne, nw,
							shade(under, level, x, y), shade(under, level, x + 1, y), shade(under, level, x + 1, y + 1),
							shade(under, level, x, y + 1), shade(over, level, x, y), shade(over, level, x + 1, y),
							shade(over, level, x + 1, y + 1), shade(over, level, x, y + 1), rotation, level));
				}
			}
		}
	}

	/** The 16-bit HSL colour of floor definition id - 1. */
	private static int colour(int id) {
		SceneBuilder floor = LocDefinition2.loadModel(id - 1, false);
		int hue = floor.chroma == 0 ? 0 : floor.hue * 256 / floor.chroma;
		return (hue >> 2 & 0x3f) << 10 | (floor.saturation >> 5 & 7) << 7 | floor.lightness >> 1 & 0x7f;
	}

	/** The colour lit by the slope at corner (x, y): slopes down to the east and north are lighter. */
	private static int shade(int hsl, int level, int x, int y) {
		if (hsl < 0) {
			return -1;
		}
		int[][] heights = Anchor.heightMap[level];
		int dx = heights[Math.min(x + 1, 104)][y] - heights[Math.max(x - 1, 0)][y];
		int dy = heights[x][Math.min(y + 1, 104)] - heights[x][Math.max(y - 1, 0)];
		int intensity = Math.max(48, Math.min(160, 112 + (dx + dy) / 4));
		return LocDefinition.adjustHsl(31920, intensity, hsl);
	}
}

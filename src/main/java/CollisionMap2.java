import java.util.Arrays;

/**
 * The 3D scene: per plane and tile the floor, the wall (StringTable), the wall decoration
 * (PacketDispatcher), the ground decoration (SkillIcons), the ground-item pile and the objects
 * (UiController), plus the actors added for one frame. Coordinates are (level, x, y) in
 * tiles; positions of things are in fine units (128 a tile) with heights growing downwards.
 * It draws far to near from the camera and finds the tile and models under the mouse.
 */
final class CollisionMap2 {

	/** The tile under the point given to setClickPoint, found by the next draw; -1 for none. */
	static int clickedTileX = -1;

	static int clickedTileY = -1;

	private static int clickX = -1;

	private static int clickY = -1;

	/** The row offsets of the viewport image, kept from one drawViewport to the next. */
	private static int[] viewportOffsets;

	/** Screen points of the floor being drawn (drawFloor). */
	private static int[] floorX = new int[8];

	private static int[] floorY = new int[8];

	private final ShapeTable[][][] floors = new ShapeTable[4][104][104];

	private final StringTable[][][] walls = new StringTable[4][104][104];

	private final PacketDispatcher[][][] wallDecorations = new PacketDispatcher[4][104][104];

	private final SkillIcons[][][] groundDecorations = new SkillIcons[4][104][104];

	private final GameState[][][][] items = new GameState[4][104][104][];

	/** Per tile: height of the wall, wall decoration, ground decoration and item pile; their configs. */
	private final int[][][][] tileData = new int[4][104][104][];

	private static final int WALL_Z = 0, WALL_CONFIG = 1, DECO_Z = 2, DECO_CONFIG = 3, DECO_ANGLE = 4, DECO_X = 5,
			DECO_Y = 6, GROUND_Z = 7, GROUND_CONFIG = 8, ITEM_Z = 9, ITEM_UID = 10;

	private UiController[] objects = new UiController[1000];

	/** Per object: level, x, y, z (fine units of its centre), yaw, first tile x and y, config, last tile x and y. */
	private int[][] objectData = new int[1000][];

	private int objectCount;

	/** Objects from this index on are the actors of the current frame. */
	private int permanentCount;

	private int lowestPlane;

	/** The sort keys of what draw fills, kept from frame to frame. */
	private long[] order = new long[0];

	final void reset() {
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 104; x++) {
				Arrays.fill(floors[level][x], null);
				Arrays.fill(walls[level][x], null);
				Arrays.fill(wallDecorations[level][x], null);
				Arrays.fill(groundDecorations[level][x], null);
				Arrays.fill(items[level][x], null);
				Arrays.fill(tileData[level][x], null);
			}
		}
		Arrays.fill(objects, null);
		objectCount = permanentCount = 0;
	}

	/** Planes below this one are not drawn (low memory). */
	final void setOffset(int plane) {
		lowestPlane = plane;
	}

	private int[] data(int level, int x, int y) {
		if (tileData[level][x][y] == null) {
			tileData[level][x][y] = new int[11];
		}
		return tileData[level][x][y];
	}

	final void setFloor(int level, int x, int y, ShapeTable floor) {
		floors[level][x][y] = floor;
	}

	/** Ground decoration (object shape 22). */
	final void addSimpleObject(int level, int x, int y, int z, GameState renderable, int uid, int config) {
		if (renderable == null) {
			return;
		}
		SkillIcons decoration = new SkillIcons();
		decoration.renderable = renderable;
		decoration.uid = uid;
		groundDecorations[level][x][y] = decoration;
		int[] data = data(level, x, y);
		data[GROUND_Z] = z;
		data[GROUND_CONFIG] = config;
	}

	/** An object of sizeX by sizeY tiles from (x, y), turned by yaw (256 for the diagonal shape). */
	final void addObject(int level, int x, int y, int z, int sizeX, int sizeY, GameState renderable, int yaw, int uid,
			int config) {
		if (renderable == null) {
			return;
		}
		clearEntities();
		add(level, x * 128 + sizeX * 64, y * 128 + sizeY * 64, z, renderable, yaw, uid, x, y, config);
		permanentCount = objectCount;
	}

	/** An actor or other moving thing at fine (x, y) for the current frame only. */
	final void addEntity(int level, int x, int y, int z, int size, GameState renderable, int yaw, int uid,
			boolean wide) {
		if (renderable != null && x >= 0 && y >= 0 && x < 13312 && y < 13312) {
			add(level, x, y, z, renderable, yaw, uid, x >> 7, y >> 7, 0);
		}
	}

	private void add(int level, int x, int y, int z, GameState renderable, int yaw, int uid, int tileX, int tileY,
			int config) {
		if (objectCount == objects.length) {
			objects = Arrays.copyOf(objects, objectCount * 2);
			objectData = Arrays.copyOf(objectData, objectCount * 2);
		}
		UiController object = new UiController();
		object.renderable = renderable;
		object.uid = uid;
		objects[objectCount] = object;
		objectData[objectCount++] = new int[] {level, x, y, z, yaw, tileX, tileY, config, tileX, tileY};
	}

	/** Drops the actors of the last frame. */
	final void clearEntities() {
		Arrays.fill(objects, permanentCount, objectCount, null);
		objectCount = permanentCount;
	}

	/** A wall of one or two renderables; the orientation bits say which tile edges it stands on. */
	final void addWallObject(int level, int x, int y, int z, GameState first, GameState second, int orientation,
			int orientation2, int uid, int config) {
		if (first == null && second == null) {
			return;
		}
		StringTable wall = new StringTable();
		wall.uid = uid;
		wall.primaryRenderable = first;
		wall.secondaryRenderable = second;
		walls[level][x][y] = wall;
		int[] data = data(level, x, y);
		data[WALL_Z] = z;
		data[WALL_CONFIG] = config;
	}

	/**
	 * A wall decoration moved by (offsetX, offsetY) from the tile centre. Orientation 256, 512 and
	 * 768 mark the diagonal kinds, which stand in the corner given by rotation (0 to 3); the others
	 * are turned by angle.
	 */
	final void addDecoratedObject(int level, int x, int y, int z, GameState renderable, int orientation, int angle,
			int offsetX, int offsetY, int uid, int config) {
		if (renderable == null) {
			return;
		}
		PacketDispatcher decoration = new PacketDispatcher();
		decoration.itemModel = renderable;
		decoration.dragState = uid;
		wallDecorations[level][x][y] = decoration;
		int[] data = data(level, x, y);
		data[DECO_Z] = z;
		data[DECO_CONFIG] = config;
		if (orientation >= 256) {
			int corner = angle & 3;
			data[DECO_ANGLE] = corner * 512 + 256 & 0x7ff;
			data[DECO_X] = corner == 0 || corner == 3 ? -32 : 32;
			data[DECO_Y] = corner < 2 ? 32 : -32;
		} else {
			data[DECO_ANGLE] = angle & 0x7ff;
			data[DECO_X] = offsetX;
			data[DECO_Y] = offsetY;
		}
	}

	/** The pile shown on a tile: the top item and up to two more, at height z. */
	final void addGroundItem(int level, int x, int y, int z, GameState top, int uid, GameState second,
			GameState third) {
		items[level][x][y] = new GameState[] {top, second, third};
		int[] data = data(level, x, y);
		data[ITEM_Z] = z;
		data[ITEM_UID] = uid;
	}

	final void clearGroundItem(int level, int x, int y) {
		items[level][x][y] = null;
	}

	final StringTable getWall(int level, int x, int y) {
		return walls[level][x][y];
	}

	/** The wall decoration on the tile. */
	final PacketDispatcher getWallDecoration(int level, int x, int y) {
		return wallDecorations[level][x][y];
	}

	/** The first object standing from this tile. */
	final UiController getObject(int level, int x, int y) {
		int i = findObject(level, x, y);
		return i < 0 ? null : objects[i];
	}

	final SkillIcons getGroundDecoration(int level, int x, int y) {
		return groundDecorations[level][x][y];
	}

	private int findObject(int level, int x, int y) {
		for (int i = 0; i < permanentCount; i++) {
			int[] data = objectData[i];
			if (data[0] == level && data[5] == x && data[6] == y) {
				return i;
			}
		}
		return -1;
	}

	/** The uid of the wall on the tile, 0 for none. */
	final int getBoundaryKey(int level, int x, int y) {
		StringTable wall = walls[level][x][y];
		return wall == null ? 0 : wall.uid;
	}

	final int getObjectKey(int level, int x, int y) {
		int i = findObject(level, x, y);
		return i < 0 ? 0 : objects[i].uid;
	}

	/** The uid of the ground decoration on the tile, 0 for none. */
	final int getDecorationKey(int level, int x, int y) {
		SkillIcons decoration = groundDecorations[level][x][y];
		return decoration == null ? 0 : decoration.uid;
	}

	/** The config (shape | rotation << 6) of the thing on the tile with this uid, -1 for none. */
	final int getConfig(int level, int x, int y, int uid) {
		int[] data = tileData[level][x][y];
		if (walls[level][x][y] != null && walls[level][x][y].uid == uid) {
			return data[WALL_CONFIG];
		}
		if (wallDecorations[level][x][y] != null && wallDecorations[level][x][y].dragState == uid) {
			return data[DECO_CONFIG];
		}
		if (groundDecorations[level][x][y] != null && groundDecorations[level][x][y].uid == uid) {
			return data[GROUND_CONFIG];
		}
		for (int i = 0; i < permanentCount; i++) {
			int[] object = objectData[i];
			if (object[0] == level && object[5] == x && object[6] == y && objects[i].uid == uid) {
				return object[7];
			}
		}
		return -1;
	}

	/**
	 * A temporary loc change: what stands in layer (0 wall, 1 wall decoration, 2 object, 3 ground
	 * decoration) on the tile leaves the scene and frees the collision map of its level; then loc
	 * id of shape type turned by rotation takes its place (nothing for id -1). Under a bridge the
	 * new loc takes its heights from the plane above. Tiles on the map's edge are left alone.
	 */
	final void replaceLoc(int level, int x, int y, int layer, int id, int type, int rotation, CollisionMap[] planes) {
		if (x < 1 || y < 1 || x > 102 || y > 102) {
			return;
		}
		CollisionMap map = planes[level];
		int uid = layer == 0 ? getBoundaryKey(level, x, y)
				: layer == 1 ? (wallDecorations[level][x][y] == null ? 0 : wallDecorations[level][x][y].dragState)
				: layer == 2 ? getObjectKey(level, x, y) : getDecorationKey(level, x, y);
		if (uid != 0) {
			int config = getConfig(level, x, y, uid);
			int oldType = config & 0x1f;
			int oldRotation = config >> 6 & 3;
			LocDefinition2 old = MapData.getDefinition(6, uid >> 14 & 0x7fff);
			if (layer == 0) {
				walls[level][x][y] = null;
				if (old.solid) {
					map.addWallFlags(old.hasCollision, x, oldRotation, -157, oldType, y);
				}
			} else if (layer == 1) {
				wallDecorations[level][x][y] = null;
			} else if (layer == 2) {
				clearEntities();
				int i = findObject(level, x, y);
				System.arraycopy(objects, i + 1, objects, i, objectCount - i - 1);
				System.arraycopy(objectData, i + 1, objectData, i, objectCount - i - 1);
				objects[--objectCount] = null;
				permanentCount = objectCount;
				if (old.solid && x + old.sizeX <= 104 && y + old.sizeY <= 104) {
					map.unmarkArea(oldRotation, -19742, old.sizeY, x, y, old.hasCollision, old.sizeX);
				}
			} else {
				groundDecorations[level][x][y] = null;
				if (old.solid && old.interactType == 1) {
					map.unsetBlockFlags((byte) 92, x, y);
				}
			}
		}
		if (id >= 0) {
			int heights = level < 3 && (SceneRenderer.tileFlags[1][x][y] & 2) == 2 ? level + 1 : level;
			SceneBuilder.drawLocTile(y, level, heights, map, id, x, rotation, 1, this, type);
		}
	}

	/** Asks the next draw for the tile under the viewport point (x, y). */
	final void setClickPoint(int x, int y) {
		clickX = x;
		clickY = y;
		clickedTileX = -1;
		clickedTileY = -1;
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearMap() {
		clickedTileX = -1;
		clickedTileY = -1;
		clickX = -1;
		clickY = -1;
		viewportOffsets = null;
	}

	/**
	 * Draws the planes from the lowest one up to maxPlane, seen from (cameraX, cameraY) at
	 * height cameraZ with the camera's pitch and yaw (2048 a turn): first the floors, then
	 * everything standing on them, both far to near, 25 tiles around the camera.
	 */
	final void draw(int cameraX, int cameraY, int cameraZ, int pitch, int yaw, int maxPlane) {
		int pitchSin = CacheUtil.sinTable[pitch & 0x7ff];
		int pitchCos = CacheUtil.cosTable[pitch & 0x7ff];
		int yawSin = CacheUtil.sinTable[yaw & 0x7ff];
		int yawCos = CacheUtil.cosTable[yaw & 0x7ff];
		int tileX = cameraX >> 7;
		int tileY = cameraY >> 7;
		int minX = Math.max(0, tileX - 25);
		int maxX = Math.min(104, tileX + 26);
		int minY = Math.max(0, tileY - 25);
		int maxY = Math.min(104, tileY + 26);
		int needed = (maxX - minX) * (maxY - minY) * 4 + objectCount + 1;
		if (order.length < needed) {
			order = new long[needed];
		}
		long[] order = this.order;
		int count = 0;
		for (int level = lowestPlane; level <= maxPlane; level++) {
			for (int x = minX; x < maxX; x++) {
				for (int y = minY; y < maxY; y++) {
					if (floors[level][x][y] != null) {
						order[count++] = sortKey(x * 128 + 64 - cameraX, y * 128 + 64 - cameraY, level, x << 7 | y);
					}
				}
			}
		}
		Arrays.sort(order, 0, count);
		boolean picking = clickX >= 0;
		for (int i = 0; i < count; i++) {
			int key = (int) order[i] & 0xffffff;
			int level = key >> 14;
			int x = key >> 7 & 0x7f;
			int y = key & 0x7f;
			if (drawFloor(floors[level][x][y], cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos, picking)) {
				clickedTileX = x;
				clickedTileY = y;
			}
		}
		if (picking) {
			clickX = -1;
		}
		count = 0;
		for (int level = lowestPlane; level <= maxPlane; level++) {
			for (int x = minX; x < maxX; x++) {
				for (int y = minY; y < maxY; y++) {
					if (tileData[level][x][y] != null) {
						order[count++] = sortKey(x * 128 + 64 - cameraX, y * 128 + 64 - cameraY, level, x << 7 | y);
					}
				}
			}
		}
		for (int i = 0; i < objectCount; i++) {
			int[] data = objectData[i];
			if (data[0] >= lowestPlane && data[0] <= maxPlane && data[8] >= minX && data[5] < maxX && data[9] >= minY
					&& data[6] < maxY) {
				order[count++] = sortKey(data[1] - cameraX, data[2] - cameraY, 4, i);
			}
		}
		Arrays.sort(order, 0, count);
		for (int i = 0; i < count; i++) {
			int key = (int) order[i] & 0xffffff;
			int kind = key >> 14 & 0xff;
			if (kind == 4) {
				int[] data = objectData[key & 0x3fff];
				draw(objects[key & 0x3fff].renderable, data[4], data[1], data[2], data[3], objects[key & 0x3fff].uid,
						cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos);
				continue;
			}
			int x = key >> 7 & 0x7f;
			int y = key & 0x7f;
			int[] data = tileData[kind][x][y];
			int centreX = x * 128 + 64;
			int centreY = y * 128 + 64;
			SkillIcons ground = groundDecorations[kind][x][y];
			if (ground != null) {
				draw(ground.renderable, 0, centreX, centreY, data[GROUND_Z], ground.uid, cameraX, cameraY, cameraZ,
						pitchSin, pitchCos, yawSin, yawCos);
			}
			GameState[] pile = items[kind][x][y];
			if (pile != null) {
				for (GameState item : pile) {
					draw(item, 0, centreX, centreY, data[ITEM_Z], data[ITEM_UID], cameraX, cameraY, cameraZ, pitchSin,
							pitchCos, yawSin, yawCos);
				}
			}
			StringTable wall = walls[kind][x][y];
			if (wall != null) {
				draw(wall.primaryRenderable, 0, centreX, centreY, data[WALL_Z], wall.uid, cameraX, cameraY, cameraZ,
						pitchSin, pitchCos, yawSin, yawCos);
				draw(wall.secondaryRenderable, 0, centreX, centreY, data[WALL_Z], wall.uid, cameraX, cameraY, cameraZ,
						pitchSin, pitchCos, yawSin, yawCos);
			}
			PacketDispatcher decoration = wallDecorations[kind][x][y];
			if (decoration != null) {
				draw(decoration.itemModel, data[DECO_ANGLE], centreX + data[DECO_X], centreY + data[DECO_Y], data[DECO_Z],
						decoration.dragState, cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos);
			}
		}
	}

	/** Farther first: the squared distance above, the kind and index below. */
	private static long sortKey(int dx, int dy, int kind, int index) {
		return -((long) dx * dx + (long) dy * dy) << 24 | (long) kind << 14 | index;
	}

	private static void draw(GameState renderable, int rotation, int x, int y, int z, int uid, int cameraX, int cameraY,
			int cameraZ, int pitchSin, int pitchCos, int yawSin, int yawCos) {
		if (renderable != null) {
			renderable.applyViewport(rotation, pitchSin, pitchCos, yawSin, yawCos, x - cameraX, z - cameraZ, y - cameraY,
					uid);
		}
	}

	/** Draws one floor; true when the click point falls on it. */
	private static boolean drawFloor(ShapeTable floor, int cameraX, int cameraY, int cameraZ, int pitchSin, int pitchCos,
			int yawSin, int yawCos, boolean picking) {
		int n = floor.xCoords.length;
		if (floorX.length < n) {
			floorX = new int[n];
			floorY = new int[n];
		}
		int[] sx = floorX;
		int[] sy = floorY;
		for (int v = 0; v < n; v++) {
			int x = floor.xCoords[v] - cameraX;
			int y = floor.yCoords[v] - cameraY;
			int z = floor.zCoords[v] - cameraZ;
			int depth = (int) ((long) y * yawCos - (long) x * yawSin >> 16);
			int across = (int) ((long) y * yawSin + (long) x * yawCos >> 16);
			int up = (int) ((long) z * pitchCos - (long) depth * pitchSin >> 16);
			depth = (int) ((long) z * pitchSin + (long) depth * pitchCos >> 16);
			if (depth < 50) {
				return false;
			}
			sx[v] = CacheUtil.centerX + (across << 9) / depth;
			sy[v] = CacheUtil.centerY + (up << 9) / depth;
		}
		boolean hit = false;
		for (int f = 0; f < floor.faceVertexA.length; f++) {
			int a = floor.faceVertexA[f];
			int b = floor.faceVertexB[f];
			int c = floor.faceVertexC[f];
			if (floor.colourA[f] < 0) {
				continue;
			}
			CacheUtil.fillTriangle(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c], floor.colourA[f], floor.colourB[f],
					floor.colourC[f], 0);
			if (picking && contains(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c])) {
				hit = true;
			}
		}
		return hit;
	}

	private static boolean contains(int xa, int ya, int xb, int yb, int xc, int yc) {
		long ab = (long) (xb - xa) * (clickY - ya) - (long) (yb - ya) * (clickX - xa);
		long bc = (long) (xc - xb) * (clickY - yb) - (long) (yc - yb) * (clickX - xb);
		long ca = (long) (xa - xc) * (clickY - yc) - (long) (ya - yc) * (clickX - xc);
		return ab >= 0 && bc >= 0 && ca >= 0 || ab <= 0 && bc <= 0 && ca <= 0;
	}

	/**
	 * Draws the game view into the viewport image and paints it at (4, 4): the camera follows
	 * the local player (LocDefinition.updateCamera) at the pitch the terrain allows, or, while
	 * packet 118 or 253 holds it (ByteSource.cameraLocked), moves and turns as moveLockedCamera
	 * says; the shake of packet 40 is added for this frame. The actors, spot animations and
	 * projectiles join the scene for this frame, the planes above the current one are left out
	 * under a roof (a tile of flag 4 on the current plane: for the following camera on its line
	 * to the player or under the player, for a locked one under the camera), and the overhead
	 * text and bars and the 2D layer go on top. The models under the mouse are recorded in
	 * Model.hoverUids.
	 */
	static final void drawViewport() {
		CollisionMap2 scene = PacketNode.scene;
		LocDefinition.updateCamera(false);
		if (ByteSource.cameraLocked) {
			moveLockedCamera();
		} else {
			int pitch = SceneBuilder.defaultAlpha;
			if (ZoomState.pitchFloor >> 8 > pitch) {
				pitch = ZoomState.pitchFloor >> 8;
			}
			int focusZ = FileArchive.interpolateHeight(CameraPosition.cameraX, -6, TextLabel.plane, Camera.cameraY) - 50;
			FileArchive.setCameraPosition(CameraControl.yawOffset & 0x7ff, Camera.cameraY, CameraPosition.cameraX, pitch, -52,
					pitch * 3 + 600, focusZ);
		}
		int[] shake = shake();
		moveCamera(shake, 1);
		scene.clearEntities();
		addActor(scene, CameraState.localPlayer, 0);
		for (int i = 0; i < ConfigLoader.playerCount; i++) {
			addActor(scene, GameActionHandler.players[SectorStore.playerIndices[i]], SectorStore.playerIndices[i]);
		}
		for (int i = 0; i < ActorRegistry.npcCount; i++) {
			addActor(scene, EntityTable.npcs[IntHashTable.npcIndices[i]], 0x20000000 + IntHashTable.npcIndices[i]);
		}
		LinkedNodeList.updateSpotAnimations(-3934);
		addProjectiles(scene);
		int maxPlane = ByteSource.cameraLocked ? MapRegionLoader.computeCameraPlane(0) : WorldRenderer.computeCameraTile(true);
		LabelTable.screenImage.setAsTarget(-1);
		viewportOffsets = CacheUtil.applyOffsets(viewportOffsets);
		Drawable.fillRect(0, 0, Drawable.targetWidth, Drawable.targetHeight, 0);
		Model.mouseX = GameStateReset.mouseX - 4;
		Model.mouseY = InputDispatch.pointerY - 4;
		Model.pickMouse = Model.mouseX >= 0 && Model.mouseY >= 0 && Model.mouseX < 512 && Model.mouseY < 334;
		Model.hoverCount = 0;
		scene.draw(CollisionMap.cameraX, Viewport.cameraY, ByteSource.cameraZ, FontSet.cameraPitch,
				SceneRenderer2.cameraYaw, maxPlane);
		Model.pickMouse = false;
		SceneRenderer.drawEntities((byte) 0);
		SkillIcons.drawTileHint((byte) -39);
		moveCamera(shake, -1);
		// The viewport's 2D layer (click cross, overlay interfaces, the menu built from what the
		// scene draw found under the mouse, and the open menu) goes on top before the blit.
		LocDefinition2.drawDebugOverlay(-30911);
		ContextMenu.redrawScreen(4);
	}

	/**
	 * The locked camera moves toward the tile centre and height of packet 118 and turns toward
	 * those of packet 253, as the packets compute them: each frame by its speed plus its
	 * acceleration in hundredths of what is left, so 100 or more gets there at once.
	 */
	private static void moveLockedCamera() {
		int x = LabelTable.cameraTargetTileX * 128 + 64;
		int y = SceneCount.cameraTargetTileY * 128 + 64;
		int z = FileArchive.interpolateHeight(x, -6, TextLabel.plane, y) - MapData.cameraHeight;
		int speed = SceneRenderer.cameraSpeed;
		int acceleration = MapRegionLoader2.cameraAcceleration;
		CollisionMap.cameraX = approach(CollisionMap.cameraX, x, speed, acceleration);
		Viewport.cameraY = approach(Viewport.cameraY, y, speed, acceleration);
		ByteSource.cameraZ = approach(ByteSource.cameraZ, z, speed, acceleration);
		x = AnimationState.cameraLookTileX * 128 + 64;
		y = BlurBuffer.cameraLookTileY * 128 + 64;
		z = FileArchive.interpolateHeight(x, -6, TextLabel.plane, y) - ContextMenu.cameraLookHeight;
		int deltaX = x - CollisionMap.cameraX;
		int deltaY = y - Viewport.cameraY;
		int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		int pitch = (int) (Math.atan2(z - ByteSource.cameraZ, distance) * 325.949D) & 2047;
		int yaw = (int) (Math.atan2(deltaX, deltaY) * -325.949D) & 2047;
		pitch = Math.max(128, Math.min(383, pitch));
		speed = ChunkTable.cameraLookSpeed;
		acceleration = IdleController.cameraLookAcceleration;
		FontSet.cameraPitch = approach(FontSet.cameraPitch, pitch, speed, acceleration);
		// The yaw turns the short way round: the gap is taken in -1024 to 1023.
		int turn = (yaw - SceneRenderer2.cameraYaw + 1024 & 2047) - 1024;
		SceneRenderer2.cameraYaw = SceneRenderer2.cameraYaw + approach(0, turn, speed, acceleration) & 2047;
	}

	/** from moved toward to by speed plus acceleration hundredths of the gap, without passing it. */
	private static int approach(int from, int to, int speed, int acceleration) {
		int step = speed + Math.abs(to - from) * acceleration / 100;
		return from < to ? Math.min(to, from + step) : Math.max(to, from - step);
	}

	/**
	 * This frame's shake of the camera's x, y, z, pitch and yaw (packet 40 types 0 to 4, in the
	 * order the scene draw takes them): each shaking value moves by a random amount up to its
	 * jitter plus a sine wave of its amplitude, whose phase steps by its frequency each frame.
	 */
	private static int[] shake() {
		int[] offsets = new int[5];
		for (int type = 0; type < 5; type++) {
			if (FontSet.cameraShaking[type]) {
				int jitter = MapRegionLoader2.cameraShakeJitter[type];
				int phase = AnimationState.cameraShakeCycles[type]++ * PacketNode.cameraFrequency[type] & 2047;
				offsets[type] = (int) (Math.random() * (2 * jitter + 1)) - jitter
						+ (CacheUtil.sinTable[phase] * IntHashTable.cameraShakeAmplitude[type] >> 16);
			}
		}
		return offsets;
	}

	/** Moves the camera's x, y, z, pitch and yaw by sign times offsets. */
	private static void moveCamera(int[] offsets, int sign) {
		CollisionMap.cameraX += sign * offsets[0];
		Viewport.cameraY += sign * offsets[1];
		ByteSource.cameraZ += sign * offsets[2];
		FontSet.cameraPitch += sign * offsets[3];
		SceneRenderer2.cameraYaw += sign * offsets[4];
	}

	/**
	 * The projectiles in flight (PendingIndex.queue, packet 100) join the scene from their start
	 * tick, moved on by the ticks since the last frame; one goes at its end tick or when the view
	 * is on another level. Its fields, as the packet fills them: plane the level, startTick and
	 * endTick the start and end tick, posY and posX the position in x and y, targetIndex the
	 * target (AnimationState, packet 100) and targetHeight its height above the ground: while the target
	 * is in view, the projectile re-aims at its current position and height each frame.
	 */
	static void addProjectiles(CollisionMap2 scene) {
		for (Projectile p = (Projectile) PendingIndex.queue.firstNode((byte) 86); p != null; p = (Projectile) PendingIndex.queue.cursorNext(-29860)) {
			if (p.plane != TextLabel.plane || ConstantsTable.tick > p.endTick) {
				p.unlink((byte) 39);
			} else if (ConstantsTable.tick >= p.startTick) {
				int id = p.targetIndex;
				MobEntity target = id > 0 && id <= EntityTable.npcs.length ? EntityTable.npcs[id - 1]
						: id < 0 && -id <= GameActionHandler.players.length ? GameActionHandler.players[-id - 1] : null;
				if (target != null) {
					p.updateTarget(0, FileArchive.interpolateHeight(target.screenX, -6, p.plane, target.screenY) - p.targetHeight,
							target.screenY, target.screenX, ConstantsTable.tick);
				}
				p.advance(-60, Clock.elapsedCycles);
				scene.addEntity(p.plane, (int) p.posY, (int) p.posX, (int) p.altitude, 60, p, p.facing, -1, false);
			}
		}
	}

	private static void addActor(CollisionMap2 scene, MobEntity actor, int uid) {
		if (actor != null && actor.isIdle(-251272184)) {
			int z = FileArchive.interpolateHeight(actor.screenX, -6, TextLabel.plane, actor.screenY);
			int count = scene.objectCount;
			scene.addEntity(TextLabel.plane, actor.screenX, actor.screenY, z, 60, actor, actor.baseFacing, uid, false);
			if (scene.objectCount > count && actor instanceof FrameDelta && ((FrameDelta) actor).wearsLoc()) {
				// a player with a loc on it covers the loc's tiles too (packet 136)
				FrameDelta player = (FrameDelta) actor;
				int[] data = scene.objectData[count];
				data[5] = Math.min(data[5], player.locMinTileX);
				data[8] = Math.max(data[8], player.locMaxTileX);
				data[6] = Math.min(data[6], player.locMinTileY);
				data[9] = Math.max(data[9], player.locMaxTileY);
			}
		}
	}
}

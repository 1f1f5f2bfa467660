/**
 * An object in the scene that animates or changes with a variable: its model is rebuilt for
 * each draw from the definition's current variant and the animation's current frame. The
 * statics are the map build's loc-file readers and state shared with the friends list, the
 * music and the viewport.
 */
final class LabelTable extends GameState {

	static TextLabel[] friendDisplayNames = new TextLabel[200];

	static boolean members;

	static FileArchive songArchive;

	static int cameraTargetTileX;

	/** The 512 by 334 viewport image, painted at (4, 4). */
	static ConfigCache screenImage;

	static int updateCount;

	static int packet181Count;

	static TextLabel connectionLostText = StringTable.create("The connection dropped", -10983);

	private final int id;

	private final int type;

	private final int rotation;

	private final int heightSW;

	private final int heightSE;

	private final int heightNE;

	private final int heightNW;

	private SpriteDefinition animation;

	private int frame;

	private int frameCycle;

	/**
	 * The object id at a tile with its corner heights; animId -1 for none. randomStart starts
	 * the animation at a random frame, so that objects of one kind don't move in step.
	 */
	LabelTable(int id, int type, int rotation, int heightSW, int heightSE, int heightNE, int heightNW, int animId,
			boolean randomStart) {
		this.id = id;
		this.type = type;
		this.rotation = rotation;
		this.heightSW = heightSW;
		this.heightSE = heightSE;
		this.heightNE = heightNE;
		this.heightNW = heightNW;
		frameCycle = ConstantsTable.tick;
		if (animId != -1) {
			animation = ArchiveLoader.loadDefinition(9, animId);
			if (randomStart && animation.frameIds != null && animation.frameIds.length > 0) {
				frame = (int) (Math.random() * animation.frameIds.length);
			}
		}
	}

	/** The model at the current frame; the frame moves on by the cycles passed since the last draw. */
	final Model clearScene(int check) {
		if (animation != null && animation.frameIds != null && animation.frameLengths != null) {
			int passed = ConstantsTable.tick - frameCycle;
			if (passed > 100) {
				passed = 100;
			}
			int length = animation.frameIds.length;
			while (passed > animation.frameLengths[frame]) {
				passed -= Math.max(1, animation.frameLengths[frame]);
				frame++;
				if (frame >= length) {
					frame -= animation.loopOffset;
					if (frame < 0 || frame >= length) {
						frame = 0;
					}
				}
			}
			frameCycle = ConstantsTable.tick - passed;
		}
		LocDefinition2 definition = MapData.getDefinition(6, id);
		if (definition.childIds != null) {
			definition = definition.getChild(true);
		}
		if (definition == null) {
			return null;
		}
		return definition.buildModelWithTransform(heightSW, heightNE, rotation, animation, type, -1,
				animation == null ? -1 : frame, heightSE, heightNW);
	}

	/** Only digits pass. */
	static final boolean isDigitKey(int check, int key) {
		return key >= '0' && key <= '9';
	}

	/**
	 * Whether the models of every object in the loc file that lands inside the map are loaded;
	 * each missing one counts in SectorStore.missingModels (the loading panel's second half).
	 */
	static final boolean locModelsReady(byte[] data, byte check, int baseY, int baseX) {
		boolean ready = true;
		PacketBuffer buffer = new PacketBuffer(data);
		int id = -1;
		for (int idDelta; (idDelta = buffer.readSmartOr(false)) != 0;) {
			id += idDelta;
			int packed = 0;
			for (int delta; (delta = buffer.readSmartOr(false)) != 0;) {
				packed += delta - 1;
				int type = buffer.readOptionalUnsignedByte(true) >> 2;
				int x = (packed >> 6 & 0x3f) + baseX;
				int y = (packed & 0x3f) + baseY;
				if (x > 0 && y > 0 && x < 103 && y < 103
						&& !Regions.modelsReady(id, type, true)) {
					ready = false;
					SectorStore.missingModels++;
				}
			}
		}
		return ready;
	}

	/**
	 * Places the objects of the 8 by 8 chunk at (srcX, srcY) on srcLevel of a loc file into the
	 * chunk at (destX, destY) on level, turned by rotation quarter turns, as an instanced map
	 * asks. The layout of the file is the one InterfaceWidget.parseLocations reads.
	 */
	static final void drawLoc(int srcLevel, int srcY, int level, byte[] data, int rotation, boolean check,
			int destY, CollisionMap[] planes, int srcX, CollisionMap2 scene, int destX) {
		PacketBuffer buffer = new PacketBuffer(data);
		int id = -1;
		for (int idDelta; (idDelta = buffer.readSmartOr(false)) != 0;) {
			id += idDelta;
			int packed = 0;
			for (int delta; (delta = buffer.readSmartOr(false)) != 0;) {
				packed += delta - 1;
				int info = buffer.readOptionalUnsignedByte(true);
				int localX = (packed >> 6 & 0x3f) - srcX;
				int localY = (packed & 0x3f) - srcY;
				if (packed >> 12 != srcLevel || localX < 0 || localY < 0 || localX >= 8 || localY >= 8) {
					continue;
				}
				LocDefinition2 definition = MapData.getDefinition(6, id);
				int turn = info & 3;
				int x = destX + SpriteDefinition.computeRotation(definition.sizeX, localY, -3, rotation, turn, definition.sizeY, localX);
				int y = destY + MidiChannelController.rotateCoordinate(2, rotation, localY, turn, localX, definition.sizeY, definition.sizeX);
				if (x <= 0 || y <= 0 || x >= 103 || y >= 103) {
					continue;
				}
				int plane = level;
				if ((SceneRenderer.tileFlags[1][x][y] & 2) == 2) {
					plane--;
				}
				Palette.spawnObject(x, 16057, plane >= 0 ? planes[plane] : null, turn + rotation & 3, id, level, scene,
						info >> 2, y);
			}
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearLabels(int check) {
		friendDisplayNames = null;
		songArchive = null;
		screenImage = null;
		connectionLostText = null;
	}
}

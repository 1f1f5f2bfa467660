/**
 * A player: the local one (GameActionHandler.players[2047]) or another in view. The appearance
 * block from the server gives the body, colours, movement animations, name and levels. The
 * zone-136 fields hold a loc model worn for a while, and the statics the loc model cache and
 * the loc walk helper.
 */
final class FrameDelta extends MobEntity {

    /** Models of locs, keyed by definition, type and rotation (LocDefinition2). */
    static SceneRenderer2 modelCache = new SceneRenderer2(500);
    /** Step of the music fade. */
    static int fadeStep;
    /** Packed id of the component whose selected slot is drawn faded. */
    static int selectedComponent;
    static int cache, glow, hue, light, opacity, transform, packet201Count, packet99Count;

    AnimationState appearance;
    TextLabel name;
    int combatLevel;
    /** Skill total shown instead of the combat level; 0 shows the combat level. */
    int skillLevel;
    int team;
    /** Skull icon, -1 for none. */
    int skullIcon = -1;
    /** Prayer icon, -1 for none. */
    int prayerIcon = -1;
    int cameraMode;
    /**
     * End and start tick of the worn loc model (packet 136 hides the loc on its tile between
     * them: SceneBuilder.queueObjectChange, as GameView.updateSpawnedObjects counts them down).
     */
    int locEndTick;
    int locStartTick;
    Model locModel;
    /** World y and x of the worn model's footprint centre, and the ground height there. */
    int locCentreY;
    int locCentreX;
    int locHeight;
    int locMinTileY;
    int locMaxTileY;
    int locMinTileX;
    int locMaxTileX;

    /**
     * Reads the appearance block (our own layout; numbers big-endian): u8 flags (1 female, 2
     * looks like an NPC), s8 prayer icon, s8 skull icon (-1 for none); with flag 2 a u16 NPC
     * id, else u16 slot bits and for each of the 12 body slots whose bit is set a u16 part
     * (256 + kit, 512 + item, as AnimationState reads them); 5 u8 colours; 7 u16 animations + 1
     * (0 for none: stand, stand turn, walk, turn around, turn right, turn left, run); the name
     * (bytes ending in 0); u8 combat level; u16 skill total.
     */
    final void load(byte[] data, boolean check) {
        PacketBuffer buffer = new PacketBuffer(data);
        int flags = buffer.readOptionalUnsignedByte(true);
        prayerIcon = buffer.readSignedByte(true);
        skullIcon = buffer.readSignedByte(true);
        int[] parts = new int[12];
        int npcId = -1;
        if ((flags & 2) != 0) {
            npcId = buffer.readShortBE(-1);
        } else {
            int slots = buffer.readShortBE(-1);
            for (int slot = 0; slot < 12; slot++) {
                if ((slots & 1 << slot) != 0) {
                    parts[slot] = buffer.readShortBE(-1);
                }
            }
        }
        int[] colours = new int[5];
        for (int i = 0; i < 5; i++) {
            colours[i] = buffer.readOptionalUnsignedByte(true);
        }
        standAnim = buffer.readShortBE(-1) - 1;
        buffer.readShortBE(-1);
        walkAnim = buffer.readShortBE(-1) - 1;
        turnAroundAnim = buffer.readShortBE(-1) - 1;
        turnRightAnim = buffer.readShortBE(-1) - 1;
        turnLeftAnim = buffer.readShortBE(-1) - 1;
        runAnim = buffer.readShortBE(-1) - 1;
        name = nameLabel = buffer.readString(20356).formatName(-14767);
        combatLevel = buffer.readOptionalUnsignedByte(true);
        skillLevel = buffer.readShortBE(-1);
        if (appearance == null) {
            appearance = new AnimationState();
        }
        appearance.load(colours, npcId, (flags & 1) != 0, 13314, parts);
        if (this == CameraState.localPlayer) {
            CameraState.current = CameraState.active = Targets.localPlayer = this;
        }
    }

    /** Drawn once the appearance has arrived. */
    final boolean isIdle(int key) {
        return key == -251272184 && appearance != null;
    }

    /**
     * The player's model in its current pose, or null while its parts load: posed at the frame
     * of its animation once the delay is over and of its movement animation, with its spot
     * animation at its height, as SceneRenderer3.clearScene builds an NPC's.
     */
    final Model clearScene(int level) {
        if (appearance == null) {
            return null;
        }
        SpriteDefinition primary = focusIndex != -1 && moveState == 0 ? ArchiveLoader.loadDefinition(9, focusIndex) : null;
        SpriteDefinition secondary = movementAnim != -1 && (standAnim != movementAnim || primary == null) ? ArchiveLoader.loadDefinition(9, movementAnim) : null;
        Model model = appearance.buildComposite(false, targetId, secondary, primary, frame);
        if (model != null && overlayArchiveId != -1 && overlayId != -1) {
            Model overlay = ConfigLoader.spotAnimation(overlayArchiveId, -117).getModel((byte) 119, overlayId);
            if (overlay != null) {
                overlay.translate(0, -overlayYaw, 0);
                model = new Model(new Model[] {model, overlay}, 2, true);
            }
        }
        if (model != null && wearsLoc()) {
            model = joinWornModel(model);
        }
        return model;
    }

    /** True from the start tick to the end tick of a loc on this player (packet 136). */
    final boolean wearsLoc() {
        return locModel != null && ConstantsTable.tick >= locStartTick && ConstantsTable.tick < locEndTick;
    }

    /**
     * The player's model joined with the worn loc model: the loc's vertices moved from the
     * player's place to the footprint centre and its ground height, and turned back by the
     * player's facing, which the scene turns the whole model by.
     */
    private Model joinWornModel(Model model) {
        Model joined = new Model(new Model[] {model, locModel}, 2, true);
        int dx = locCentreX - screenX;
        int dy = locCentreY - screenY;
        int dz = locHeight - FileArchive.interpolateHeight(screenX, -6, TextLabel.plane, screenY);
        int sin = Model.sinTable[-baseFacing & 0x7ff];
        int cos = Model.cosTable[-baseFacing & 0x7ff];
        for (int v = model.vertexCount; v < joined.vertexCount; v++) {
            int x = joined.verticesX[v] + dx;
            int y = joined.verticesZ[v] + dy;
            joined.verticesX[v] = y * sin + x * cos >> 16;
            joined.verticesZ[v] = y * cos - x * sin >> 16;
            joined.verticesY[v] += dz;
        }
        return joined;
    }

    /**
     * Walks the local player next to the loc with key locKey at (x, y): a wall or wall
     * decoration (shapes 0-9) is reached from beside it, as its shape and rotation in the scene
     * say; any other loc from around the footprint its definition gives. False when no path is
     * found.
     */
    static final boolean walkToLoc(int y, int locKey, int check, int x) {
        LocDefinition2 loc = MapData.getDefinition(6, locKey >> 14 & 0x7fff);
        int config = PacketNode.scene.getConfig(TextLabel.plane, x, y, locKey);
        int shape = config & 0x1f;
        return ConstantsTable.walkTo(false, y, 25, shape < 10 ? 0 : loc.sizeX, config >> 6 & 3, 2, shape + 1,
                shape < 10 ? 0 : loc.sizeY, x, CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearPlayers(int check) {
        modelCache = null;
        fadeStep = 0;
        selectedComponent = 0;
    }
}

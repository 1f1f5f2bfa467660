/**
 * A player: the local one (GameActionHandler.entities[2047]) or another in view. The appearance
 * block from the server gives the body, colours, movement animations, name and levels. The
 * zone-136 fields hold a loc model worn for a while, and the statics the loc model cache and
 * the loc walk helper.
 */
final class FrameDelta extends MobEntity {

    /** Models of locs, keyed by definition, type and rotation (LocDefinition2). */
    static SceneRenderer2 modelCache = new SceneRenderer2(500);
    /** Step of the music fade. */
    static int id;
    static int selectedComponent;
    /** Packed id of the component whose selected slot is drawn faded. */
    static int delta;
    static int cache, glow, hue, light, opacity, transform, packet201Count, packet99Count;

    AnimationState appearance;
    TextLabel name;
    /** The name again, as the friends filter, the chat line and the friend list read it. */
    TextLabel target;
    TextLabel pendingTarget;
    TextLabel targetId;
    int combatLevel;
    /** Skill total shown instead of the combat level; 0 shows the combat level. */
    int skillLevel;
    int team;
    /** Skull icon, -1 for none. */
    int iconIndex = -1;
    /** Prayer icon, -1 for none. */
    int overlayIndex = -1;
    int cameraMode;
    /** Start and end tick of the worn loc model. */
    int stateFlag;
    int frameCounterC;
    Model labelCopy;
    /** World y and x of the worn model's footprint centre, and the ground height there. */
    int frameCounterB;
    int renderCounter;
    int currentLabel3;
    int tileMinX;
    int tileMaxX;
    int ticketCounter;
    int frameCounterG;

    /**
     * Reads the appearance block: u8 gender, s8 prayer icon, s8 skull icon; 12 body slots of u8
     * 0 for empty or a u16 part (256 + kit, 512 + item), where 0xffff in slot 0 is followed by
     * a u16 NPC id to look like; 5 u8 colours; 7 u16 animations (stand, stand turn, walk, turn
     * around, turn right, turn left, run; 0xffff for none); the base-37 name as i64; u8 combat
     * level; u16 skill level.
     */
    final void load(byte[] data, boolean check) {
        PacketBuffer buffer = new PacketBuffer(data);
        int gender = buffer.readOptionalUnsignedByte(true);
        overlayIndex = buffer.readSignedByte(true);
        iconIndex = buffer.readSignedByte(true);
        int[] parts = new int[12];
        int npcId = -1;
        for (int slot = 0; slot < 12; slot++) {
            int high = buffer.readOptionalUnsignedByte(true);
            if (high != 0) {
                parts[slot] = (high << 8) + buffer.readOptionalUnsignedByte(true);
                if (slot == 0 && parts[0] == 0xffff) {
                    npcId = buffer.readShortBE(-1);
                    break;
                }
            }
        }
        int[] colours = new int[5];
        for (int i = 0; i < 5; i++) {
            colours[i] = buffer.readOptionalUnsignedByte(true);
        }
        baseRender = readAnimation(buffer);
        readAnimation(buffer);
        idleAnim = readAnimation(buffer);
        pendingAnim = readAnimation(buffer);
        runAnim = readAnimation(buffer);
        walkAnim = readAnimation(buffer);
        altAnim = readAnimation(buffer);
        name = target = pendingTarget = targetId = nameLabel =
                SceneBuilder.encodeBase37(-3, buffer.readLong(-1)).formatName(-14767);
        combatLevel = buffer.readOptionalUnsignedByte(true);
        skillLevel = buffer.readShortBE(-1);
        if (appearance == null) {
            appearance = new AnimationState();
        }
        appearance.load(colours, npcId, gender == 1, 13314, parts);
        if (this == CameraState.localPlayer) {
            CameraState.current = CameraState.active = Targets.targetRenderer = this;
        }
    }

    private static int readAnimation(PacketBuffer buffer) {
        int id = buffer.readShortBE(-1);
        return id == 0xffff ? -1 : id;
    }

    /** Drawn once the appearance has arrived. */
    final boolean isIdle(int key) {
        return key == -251272184 && appearance != null;
    }

    /** The player's model in its current pose, or null while its parts load. */
    final Model clearScene(int level) {
        if (appearance == null) {
            return null;
        }
        return appearance.buildComposite(false, -1, null, null, -1);
    }

    /**
     * Walks the local player next to the loc with key locKey at (x, y): its definition gives the
     * footprint to reach. False when no path is found.
     */
    static final boolean walkToLoc(int y, int locKey, int check, int x) {
        LocDefinition2 loc = MapData.getDefinition(6, locKey >> 14 & 0x7fff);
        return ConstantsTable.walkTo(false, y, 25, loc.sizeX, 0, 2, 0, loc.sizeY, x,
                CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void setDelta(int check) {
        modelCache = null;
        id = 0;
        selectedComponent = 0;
        delta = 0;
    }
}

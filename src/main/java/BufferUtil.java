/**
 * An identity kit: one body part's models for player appearances, decoded from group 3 of the
 * config archive (GameActionHandler.getDefinition). The statics are title-screen and chat
 * state: the login box stage, the local player's rights and chat colour prefixes.
 * <p>
 * The kit file (our own layout; numbers big-endian): u8 field bits, then the fields whose bit
 * is set, in this order: 1 u8 body part; 2 hidden (no bytes); 4 u8 count and that many u16
 * body model ids; 8 u8 count (at most 5) and that many u16 head model ids; 16 u8 count and that
 * many pairs of u16 colour to replace, u16 colour to put. A file of one 0 byte is a kit with
 * the defaults: no body part, no models.
 */
final class BufferUtil extends Entity {

    /** Title-screen box: 0 the two buttons, 2 new user, 3 existing user. */
    static int loginStage;
    /** The local player's rights: 1 moderator, 2 administrator. */
    static int playerRights;
    static TextLabel goldPrefix = StringTable.create("gold:", -10983);
    static TextLabel violetPrefix = StringTable.create("violet:", -10983);
    /** Prefix of an administrator's name in chat. */
    static TextLabel adminTag = StringTable.create("@adm@", -10983);
    static int packet47Count;

    /** 0 to 6 for the male body parts, 7 to 13 for the female ones; -1 for none. */
    int bodyPart = -1;
    /** Not offered in the appearance designer. */
    boolean hidden;
    private int[] modelIds;
    private int[] headModelIds = {-1, -1, -1, -1, -1};
    private int[] colorsFrom;
    private int[] colorsTo;

    /** Reads the kit file in the layout the class comment gives. */
    final void decode(int check, PacketBuffer buffer) {
        int fields = buffer.readOptionalUnsignedByte(true);
        if ((fields & 1) != 0) {
            bodyPart = buffer.readOptionalUnsignedByte(true);
        }
        hidden = (fields & 2) != 0;
        if ((fields & 4) != 0) {
            modelIds = new int[buffer.readOptionalUnsignedByte(true)];
            for (int i = 0; i < modelIds.length; i++) {
                modelIds[i] = buffer.readShortBE(-1);
            }
        }
        if ((fields & 8) != 0) {
            int count = buffer.readOptionalUnsignedByte(true);
            for (int i = 0; i < count && i < headModelIds.length; i++) {
                headModelIds[i] = buffer.readShortBE(-1);
            }
        }
        if ((fields & 16) != 0) {
            int count = buffer.readOptionalUnsignedByte(true);
            colorsFrom = new int[count];
            colorsTo = new int[count];
            for (int i = 0; i < count; i++) {
                colorsFrom[i] = buffer.readShortBE(-1);
                colorsTo[i] = buffer.readShortBE(-1);
            }
        }
    }

    /** True when every body model is in the model archive (or there are none). */
    final boolean modelsReady(byte check) {
        return allLoaded(modelIds);
    }

    /** The body models merged and recoloured; null when the kit has none. */
    final Model buildModel(byte check) {
        return build(modelIds);
    }

    /** True when every head model is in the model archive. */
    final boolean headModelsReady(int check) {
        return allLoaded(headModelIds);
    }

    /** The head models merged and recoloured, for chat heads. */
    final Model buildHeadModel(int check) {
        return build(headModelIds);
    }

    private static boolean allLoaded(int[] ids) {
        if (ids != null) {
            for (int id : ids) {
                if (id != -1 && !MapRegionLoader2.modelArchive.isEntryLoaded(id, -1, 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    private Model build(int[] ids) {
        if (ids == null) {
            return null;
        }
        Model[] parts = new Model[ids.length];
        int count = 0;
        for (int id : ids) {
            if (id != -1) {
                parts[count++] = Model.load(MapRegionLoader2.modelArchive, id, 0);
            }
        }
        if (count == 0) {
            return null;
        }
        Model model = count == 1 ? parts[0] : new Model(parts, count);
        if (colorsFrom != null) {
            for (int i = 0; i < colorsFrom.length; i++) {
                model.recolor(colorsFrom[i], colorsTo[i]);
            }
        }
        return model;
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearBuffers(boolean check) {
        goldPrefix = null;
        violetPrefix = null;
        adminTag = null;
    }
}

/**
 * A spot animation (graphic): a model played with an animation sequence, decoded from group 13
 * of the config archive (ConfigLoader.spotAnimation). The statics are a memory label
 * suffix and a counter.
 * <p>
 * The spot animation file (our own layout; numbers big-endian): u8 field bits, then the fields
 * whose bit is set, in this order: 1 u16 model id; 2 u16 sequence id; 4 u16 horizontal and u16
 * vertical scale (128 is full size); 8 u8 extra ambient light and u8 extra contrast; 16 u8
 * count and that many pairs of u16 colour to replace, u16 colour to put. A file of one 0 byte
 * has the defaults: model 0, no sequence, full size.
 */
final class ByteUtil extends Entity {

    static TextLabel memorySuffix = StringTable.create("k", -10983);
    static int packet161Count;

    int animationId = -1;
    private int modelId;
    private int scaleXY = 128;
    private int scaleZ = 128;
    private int ambient;
    private int contrast;
    private int[] colorsFrom;
    private int[] colorsTo;
    /** The lit base model, built on first use. */
    private Model baseModel;

    /** Reads the spot animation file in the layout the class comment gives. */
    final void decode(PacketBuffer buffer) {
        int fields = buffer.readOptionalUnsignedByte(true);
        if ((fields & 1) != 0) {
            modelId = buffer.readShortBE(-1);
        }
        if ((fields & 2) != 0) {
            animationId = buffer.readShortBE(-1);
        }
        if ((fields & 4) != 0) {
            scaleXY = buffer.readShortBE(-1);
            scaleZ = buffer.readShortBE(-1);
        }
        if ((fields & 8) != 0) {
            ambient = buffer.readOptionalUnsignedByte(true);
            contrast = buffer.readOptionalUnsignedByte(true);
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

    /**
     * The model posed at frame of its sequence, or the lit base model for frame -1 or no
     * sequence. null while the model is still loading.
     */
    final Model getModel(byte check, int frame) {
        Model model = baseModel;
        if (model == null) {
            if (!MapRegionLoader2.modelArchive.isEntryLoaded(modelId, -1, 0)) {
                return null;
            }
            model = Model.load(MapRegionLoader2.modelArchive, modelId, 0);
            if (model == null) {
                return null;
            }
            if (colorsFrom != null) {
                for (int i = 0; i < colorsFrom.length; i++) {
                    model.recolor(colorsFrom[i], colorsTo[i]);
                }
            }
            if (scaleXY != 128 || scaleZ != 128) {
                model.scale(scaleXY, scaleZ, scaleXY);
            }
            model.prepare();
            model.applyLighting(64 + ambient, 850 + contrast, -30, -50, -30, true);
            baseModel = model;
        }
        if (frame != -1 && animationId != -1) {
            model = ArchiveLoader.loadDefinition(9, animationId).animate(frame, model, 16578);
        } else {
            model = model.copy(true);
        }
        return model;
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearBytes(int check) {
        memorySuffix = null;
    }
}

/**
 * A spot animation (graphic): a model played with an animation sequence, decoded from group 13
 * of the config archive (ConfigLoader.get). The statics are the sound-effect mixer and a memory
 * label suffix.
 */
final class ByteUtil extends Entity {

    static TextLabel memorySuffix = StringTable.create("k", -10983);
    /** The sound effects that play: the mixer's list, Border.streams. */
    static java.util.List<SampleSource> taskQueue = Border.streams;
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

    /**
     * Reads opcodes until 0: 1 u16 model, 2 u16 sequence, 4 u16 width/length scale, 5 u16
     * height scale, 6 u16 rotation (skipped), 7 u8 ambient, 8 u8 contrast, 40 u8 count and that
     * many u16 colour pairs. Any other opcode reads nothing.
     */
    final void decode(PacketBuffer buffer) {
        for (int opcode = buffer.readOptionalUnsignedByte(true); opcode != 0;
                opcode = buffer.readOptionalUnsignedByte(true)) {
            if (opcode == 1) {
                modelId = buffer.readShortBE(-1);
            } else if (opcode == 2) {
                animationId = buffer.readShortBE(-1);
            } else if (opcode == 4) {
                scaleXY = buffer.readShortBE(-1);
            } else if (opcode == 5) {
                scaleZ = buffer.readShortBE(-1);
            } else if (opcode == 6) {
                // The rotation is read to keep the stream in step; the client does not use it.
                buffer.readShortBE(-1);
            } else if (opcode == 7) {
                ambient = buffer.readOptionalUnsignedByte(true);
            } else if (opcode == 8) {
                contrast = buffer.readOptionalUnsignedByte(true);
            } else if (opcode == 40) {
                int count = buffer.readOptionalUnsignedByte(true);
                colorsFrom = new int[count];
                colorsTo = new int[count];
                for (int i = 0; i < count; i++) {
                    colorsFrom[i] = buffer.readShortBE(-1);
                    colorsTo[i] = buffer.readShortBE(-1);
                }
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
            if (!MapRegionLoader2.backupArchive.isEntryLoaded(modelId, -1, 0)) {
                return null;
            }
            model = Model.load(MapRegionLoader2.backupArchive, modelId, 0);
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
            model = ArchiveLoader.loadDefinition(9, animationId).buildSprite(frame, model, 16578);
        } else {
            model = model.copy(true);
        }
        return model;
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearBytes(int check) {
        memorySuffix = null;
        taskQueue = null;
    }
}

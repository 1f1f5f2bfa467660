/** The chat scroll offset, the base model cache of objects and a scratch plane array. */
final class FrameFactory {
    static int scrollOffset;
    static SceneRenderer2 baseModelCache = new SceneRenderer2(500);
    static byte[][][] overlayRotations;
    static int useCount;

    /** The per-tick hook of the main loop; this client keeps nothing to clear per tick. */
    static final void clearFrame(int guard) {
    }

    /** Releases the statics. */
    static final void clearFactory(int guard) {
        baseModelCache = null;
        overlayRotations = null;
    }
}

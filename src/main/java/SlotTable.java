/** An archive reference set with SceneRenderer.setContexts. */
final class SlotTable {
    static FileArchive cacheRef;
}

/** Loads and caches the setting (varp) definitions from group 16 of the config archive. */
final class SettingLookup {

    private static SceneRenderer2 cache = new SceneRenderer2(64);

    /** The definition of setting id; one with no file keeps type 0. */
    static final ActiveWidget get(int id, boolean check) {
        ActiveWidget setting = (ActiveWidget) cache.get(0, id);
        if (setting != null) {
            return setting;
        }
        byte[] data = ArchiveStore.configArchive.fetchFile(16, true, id);
        setting = new ActiveWidget();
        if (data != null) {
            setting.decode(new PacketBuffer(data));
        }
        cache.put((byte) 123, setting, id);
        return setting;
    }
}

/** The number of settings (varps): the file count of config group 16, set at start-up. */
final class NodeCount {
    static int settingCount;
}

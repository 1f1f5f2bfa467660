/** The staff chat command that sets SectorStore.enabled. */
final class CommandKeys {
    static TextLabel emptyKey = StringTable.create("::flag", -10983);
}

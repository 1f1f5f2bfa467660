/** The staff chat command that sets SectorStore.enabled. */
final class CommandKeys {
    static TextLabel setFlagCommand = StringTable.create("::setflag", -10983);
}

/** The host text shown when neither the host name nor the address is known. */
final class HostDefaults {
    static TextLabel defaultHostText = StringTable.create("...", -10983);
}

/** The token in interface text that becomes the host name. */
final class HostTokens {
    static TextLabel hostToken = StringTable.create("(Udns", -10983);
}

/** The token in interface text replaced by the value of script 0. */
final class TokenSet {
    static TextLabel firstValueToken = StringTable.create("(U1", -10983);
}

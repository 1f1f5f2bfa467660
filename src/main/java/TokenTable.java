/** The token in interface text replaced by the value of script 1. */
final class TokenTable {
    static TextLabel secondValueToken = StringTable.create("(U2", -10983);
}

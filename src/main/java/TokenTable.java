/** The token in interface text replaced by the value of script 1 (two characters, as Npc skips). */
final class TokenTable {
    static TextLabel secondValueToken = StringTable.create("$2", -10983);
}

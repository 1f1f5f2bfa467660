/** The token in interface text replaced by the value of script 0 (two characters, as Npc skips). */
final class TokenSet {
    static TextLabel firstValueToken = StringTable.create("$1", -10983);
}

/**
 * The marker whose presence in interface text starts token substitution. Empty: the value tokens
 * share no one prefix, so every text goes through the token loops, each of which stops at once
 * when its token is absent.
 */
final class TextMarkers {
    static TextLabel substitutionMarker = StringTable.create("", -10983);
}

/** The marker whose presence in interface text starts token substitution. */
final class TextMarkers {
    static TextLabel substitutionMarker = StringTable.create("(U", -10983);
}

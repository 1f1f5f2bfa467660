/** The name an NPC definition has until its file gives one. */
final class DefaultTexts {
    static TextLabel defaultText = StringTable.create("null", -10983);
}

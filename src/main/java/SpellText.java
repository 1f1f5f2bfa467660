/** The text of the selected spell, put before the target in "cast on" menu texts. */
final class SpellText {
    static TextLabel castLabel = StringTable.create("Cast", -10983);
}

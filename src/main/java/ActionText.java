/** Holds the word that joins the used item to its target in "use item on" menu texts. */
final class ActionText {
    static TextLabel withLabel = StringTable.create(" ", -10983);
}

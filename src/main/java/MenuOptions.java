/** Item option lists for the alternative option mode, and the flag a brightness change sets. */
final class MenuOptions {
    static boolean brightnessChanged;

    /**
     * Returns a five-entry copy of an item's options (all empty when it has none), so that the
     * menu can change it without touching the definition.
     */
    static final TextLabel[] copyOrDefaultOptions(int guard, TextLabel[] options) {
        TextLabel[] copy = new TextLabel[5];
        if (options != null) {
            System.arraycopy(options, 0, copy, 0, Math.min(5, options.length));
        }
        return copy;
    }
}

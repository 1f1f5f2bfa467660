/** The setting (varp) values under another name: the same array as ContextMenu.varps. */
final class MenuState {
    static int[] varps = ContextMenu.varps;
}

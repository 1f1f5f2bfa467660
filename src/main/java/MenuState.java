/** The setting (varp) values under another name: the same array as ContextMenu.menuKeys. */
final class MenuState {
    static int[] menuKeys = ContextMenu.menuKeys;
}

/** Overhead chat colours for colour codes 0 to 5: yellow, red, green, cyan, purple, white. */
final class SceneState {
    static int[] colorPalette = {0xffff00, 0xff0000, 0x00ff00, 0x00ffff, 0xff00ff, 0xffffff};
}

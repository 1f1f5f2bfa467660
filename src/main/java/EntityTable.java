import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The NPC table and friend count, with a few shared client statics: the update-server connect
 * request, hover ids, the song hand-over and the start-up progress bar.
 */
final class EntityTable {

    /** NPCs by server index. */
    static SceneRenderer3[] npcs = new SceneRenderer3[16384];
    static int friendCount;
    static LinkedNode connectRequest;
    /** The hovered child of the game view's interface, or -1. */
    static int hoverSlot = -1;
    /** Interface opened for text input, or -1. */
    static int inputInterfaceId = -1;
    static int lastSlot;

    /**
     * Hands song data to the music player at volume level, looped or not; null data stops the
     * song instead, and the player stays ready for the next one.
     */
    static final void playSong(byte check, int level, byte[] data, boolean loop) {
        if (ArchiveLoader.musicBackend == null) {
            return;
        }
        if (data == null) {
            ArchiveLoader.musicBackend.reset(true);
            return;
        }
        ArchiveLoader.musicBackend.setLevel(level, (byte) 50);
        Bits.songVolume = level;
        ArchiveLoader.musicBackend.load(level, data, 0, loop);
    }

    /** The class of that name, for the reflection checks the server asks for. */
    static final Class loadClass(int check, String name) throws ClassNotFoundException {
        if (name.equals("B")) {
            return Byte.TYPE;
        }
        if (name.equals("I")) {
            return Integer.TYPE;
        }
        if (name.equals("S")) {
            return Short.TYPE;
        }
        if (name.equals("J")) {
            return Long.TYPE;
        }
        if (name.equals("Z")) {
            return Boolean.TYPE;
        }
        if (name.equals("F")) {
            return Float.TYPE;
        }
        if (name.equals("D")) {
            return Double.TYPE;
        }
        if (name.equals("C")) {
            return Character.TYPE;
        }
        return Class.forName(name);
    }

    /**
     * Draws the start-up progress bar onto the canvas: the window black, with a 304 by 34 box in
     * the middle filled percent parts of 100 in red, and text (if any) over it in white. A null
     * text draws the start-up loader's current step, ConfigLoader.loadingText. It is drawn into
     * an image of the window first (barImage), so the canvas never shows a half-drawn bar.
     */
    static final void drawProgressBar(TextLabel text, java.awt.Font font, int check, int percent) {
        Graphics canvas = WidgetRenderer.canvas.getGraphics();
        if (canvas == null) {
            return;
        }
        if (barImage == null) {
            barImage = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
        }
        Graphics g = barImage.getGraphics();
        g.setColor(Color.black);
        g.fillRect(0, 0, 765, 503);
        int x = 765 / 2 - 152;
        int y = 503 / 2 - 18;
        g.setColor(new Color(140, 17, 17));
        g.drawRect(x, y, 303, 33);
        g.fillRect(x + 2, y + 2, percent * 3, 30);
        if (text == null) {
            text = ConfigLoader.loadingText;
        }
        if (text != null) {
            String message = text.toString();
            g.setFont(font);
            g.setColor(Color.white);
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(message, (765 - metrics.stringWidth(message)) / 2, y + 22);
        }
        g.dispose();
        canvas.drawImage(barImage, 0, 0, null);
        canvas.dispose();
    }

    /** The image drawProgressBar draws the window's start-up screen in. */
    private static BufferedImage barImage;

    /** Releases the statics, as client.resetGame asks. */
    static final void clearEntities(byte check) {
        npcs = null;
        connectRequest = null;
        barImage = null;
    }
}

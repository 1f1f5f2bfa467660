/**
 * A config definition read from group archiveId of NodeCache.archive (LinkedNodeList.loadDefinition).
 * Nothing in the client reads its fields, so decoding keeps nothing. The static is the title
 * screen's small font.
 */
final class ComponentFactory extends Entity {

    static Panel smallFont;

    /** Nothing of the file is kept. */
    final void decode(byte check, PacketBuffer buffer, int id) {
    }

    final void finishDecode(boolean check) {
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearFactory(byte check) {
        smallFont = null;
    }
}

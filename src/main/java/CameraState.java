/**
 * The local player and the chat message list. current and active are the local player again,
 * set once its appearance has arrived, as the name checks read them.
 */
final class CameraState {

    static FrameDelta localPlayer;
    static FrameDelta current;
    static FrameDelta active;
    static TextLabel arrowText = StringTable.create(" -> ", -10983);
    /** Suffixes of abbreviated amounts: thousands. */
    static TextLabel thousandsSuffix = StringTable.create("K", -10983);
    static TextLabel kSuffix = StringTable.create("K", -10983);
    static int packet202Count;

    /**
     * Puts a message at the top of the chat list (index 0), moving the others down one; the
     * 100th falls off, and the chat box is redrawn. type decides how it is drawn and filtered
     * (0 a game message, 1 and 2 public, 3 and 7 private, 5 a friend logging in or out, 6 a
     * private message sent, 4 trade, 8 duel).
     */
    static final void addMessage(TextLabel sender, TextLabel text, int type, boolean check) {
        for (int i = 99; i > 0; i--) {
            ChatTypes.messageTypes[i] = ChatTypes.messageTypes[i - 1];
            ChatHistory.messageSenders[i] = ChatHistory.messageSenders[i - 1];
            FileArchive.chatMessages[i] = FileArchive.chatMessages[i - 1];
        }
        ChatTypes.messageTypes[0] = type;
        ChatHistory.messageSenders[0] = sender;
        FileArchive.chatMessages[0] = text;
        LinkedNodeList.dirty = true;
    }

    /**
     * Takes the name off the friend list, keeping the others in order, and sends packet 88 with
     * the name hash, as adding a friend sends 85.
     */
    static final void removeFriend(long name, int check) {
        for (int i = 0; i < EntityTable.friendCount; i++) {
            if (FontSetF.friendNames[i] == name) {
                EntityTable.friendCount--;
                for (int j = i; j < EntityTable.friendCount; j++) {
                    FontSetF.friendNames[j] = FontSetF.friendNames[j + 1];
                    LabelTable.friendDisplayNames[j] = LabelTable.friendDisplayNames[j + 1];
                    SpriteDefinition.friendWorlds[j] = SpriteDefinition.friendWorlds[j + 1];
                }
                BufferFlusher.redrawSidebar = true;
                BlurBuffer.out.putOpcode(88, true);
                BlurBuffer.out.writeLong(false, name);
                return;
            }
        }
    }

    /** Adds the name (as its base-37 hash) to the ignore list. */
    static final void addIgnore(long name, int check) {
        HeightBuffer.addIgnore(name, -19259);
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void resetCamera(boolean check) {
        localPlayer = null;
        current = null;
        active = null;
        arrowText = null;
        thousandsSuffix = null;
        kSuffix = null;
    }
}

/**
 * Menu texts and chat state: the label of each menu entry, the last hovered chat component, the
 * system-update countdown, the click button and the chat glow prefix. Also the game connection's
 * drop, the original-object record of a temporary object change and the music shutdown.
 */
final class ArchiveLoader2 {
    static TextLabel[] labels = new TextLabel[500];
    static int lastHoverIndex = -1;
    /** 20 ms ticks until the system update; shown in seconds at the bottom of the game view. */
    static int countdown;
    static TextLabel glow2Prefix = StringTable.create("glow2:", -10983);

    /**
     * The game connection is lost: it is closed, and a player in the game (states 30 and 35)
     * goes to the reconnect state 40, anyone else back to the title screen. While a logout is
     * pending (Session.logoutDelay, set by the logout button) the loss is the logout itself,
     * so the title screen shows and the session ends.
     */
    static final void dropConnection(int guard) {
        closeConnection();
        if (Session.logoutDelay <= 0 && (ItemConfigs.gameState == 30 || ItemConfigs.gameState == 35)) {
            BlurBuffer.setGameState((byte) 67, 40);
        } else {
            SessionState.current = null;
            BlurBuffer.setGameState((byte) 67, 10);
        }
    }

    /** Closes the game connection, if one is open. */
    static final void closeConnection() {
        try {
            if (Npc.gameConnection != null) {
                Npc.gameConnection.close(-2);
            }
        } catch (Exception e) {
        }
        Npc.gameConnection = null;
    }

    /**
     * Records in entry what stands in its slot now (plane, tile tileX/tileY, layer: 0 wall, 2
     * object, 3 ground decoration), so that the object can be put back when the change ends: its
     * id (-1 for none), shape and rotation (oldId, oldShape, oldRotation).
     */
    static final void recordOriginal(int guard, GameSession entry) {
        int key = 0;
        if (entry.layer == 0) {
            key = PacketNode.scene.getBoundaryKey(entry.plane, entry.tileX, entry.tileY);
        }
        if (entry.layer == 2) {
            key = PacketNode.scene.getObjectKey(entry.plane, entry.tileX, entry.tileY);
        }
        if (entry.layer == 3) {
            key = PacketNode.scene.getDecorationKey(entry.plane, entry.tileX, entry.tileY);
        }
        int id = -1;
        int shape = 0;
        int rotation = 0;
        if (key != 0) {
            int config = PacketNode.scene.getConfig(entry.plane, entry.tileX, entry.tileY, key);
            id = key >> 14 & 0x7fff;
            shape = config & 0x1f;
            rotation = config >> 6 & 3;
        }
        entry.oldId = id;
        entry.oldShape = shape;
        entry.oldRotation = rotation;
    }

    /** Stops the music at shutdown and lets go of the backend. */
    static final void dispose(int guard) {
        if (ArchiveLoader.musicBackend != null) {
            ArchiveLoader.musicBackend.reset(true);
            ArchiveLoader.musicBackend = null;
        }
    }

    /** Releases the statics. */
    static final void clearArchives(int guard) {
        labels = null;
        glow2Prefix = null;
    }
}

/**
 * The interface of each sidebar tab, the chat box's content height, the tab hover state, the
 * count of NPCs in view and the hit-splat sprites.
 */
final class ActorRegistry {
    static int[] tabInterfaceIds = new int[14];
    static int contentHeight = 78;
    static int displayMode;
    static int hoverSlot = -1;
    static int npcCount;
    static ArchiveEntry[] hitSplatSprites;
    /** The name of the hit-splat sprite group. */
    static TextLabel hitSplatGroupName = StringTable.create("hit_splats", -10983);
    static int packet74Count;

    static {
        java.util.Arrays.fill(tabInterfaceIds, -1);
    }

    /** Packet 225, the player update: UpdateCounters.updatePlayers reads it. */
    static final void updatePlayers(byte guard) {
        UpdateCounters.updatePlayers();
    }

    /** Releases the statics. */
    static final void clearActors(byte guard) {
        tabInterfaceIds = null;
        hitSplatSprites = null;
    }
}

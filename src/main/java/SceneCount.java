/**
 * Menu and interface state: the menu entry count, the main viewport interface, the selected item
 * slot, the server's copy of the settings, the NPC definition cache and the name-entry owner.
 * Instances serve only as lock objects (SceneRenderer.syncLock).
 */
final class SceneCount {
    static int optionCount;
    static int fullscreenInterfaceId = -1;
    static int selectedItemSlot;
    static int currentId = -1;
    static SceneRenderer2 npcDefinitions = new SceneRenderer2(64);
    static int[] serverSettings = new int[2000];
    static int cameraTargetTileY;

    /**
     * Builds true-colour sprites from the sprite group just decoded (the shared decode arrays),
     * mapping each pixel's palette index to its colour, then clears the decode arrays.
     */
    static final ArchiveEntry[] createSprites(int guard) {
        ArchiveEntry[] entries = new ArchiveEntry[Entity.spriteCount];
        for (int index = 0; index < Entity.spriteCount; index++) {
            ArchiveEntry entry = entries[index] = new ArchiveEntry();
            entry.fullWidth = IntHashTable.spriteFullWidth;
            entry.fullHeight = GameSession.spriteFullHeight;
            entry.offsetX = ByteSource.spriteOffsetsX[index];
            entry.offsetY = UiController.spriteOffsetsY[index];
            entry.width = StringTable.spriteWidths[index];
            entry.height = SkillIcons.spriteHeights[index];
            byte[] indices = AsyncLoader.spritePixels[index];
            entry.pixels = new int[entry.width * entry.height];
            for (int pixel = 0; pixel < entry.pixels.length; pixel++) {
                entry.pixels[pixel] = Camera.palette[indices[pixel] & 0xff];
            }
        }
        IntHashTable.clearState((byte) 116);
        return entries;
    }

    /** The dotted form of an IPv4 address held as an int, high byte first. */
    static final TextLabel formatAddress(int address, boolean guard) {
        return StringTable.create((address >> 24 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >> 8 & 0xff)
                + "." + (address & 0xff), -10983);
    }

    /** Releases the statics. */
    static final void clearCount(int guard) {
        npcDefinitions = null;
        serverSettings = null;
    }
}

/** The archive handed over with the panels, the walkable viewport interface id, and counters. */
final class OverlayState {
    static FileArchive overlay;
    static int interfaceId = -1;
    static int number, gauge, delta, mode, length;
}

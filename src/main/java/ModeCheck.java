/** The value that ConfigLoader.active must have for a tooltip box to show. */
final class ModeCheck {
    static int modeA;
}

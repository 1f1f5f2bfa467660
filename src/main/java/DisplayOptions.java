/** The value of setting kind 5. */
final class DisplayOptions {
    static int flag;
}

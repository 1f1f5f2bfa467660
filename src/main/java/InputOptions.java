/** The value of setting kind 6. */
final class InputOptions {
    static int mode;
}

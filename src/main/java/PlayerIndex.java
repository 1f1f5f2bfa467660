/** The server index of the local player. */
final class PlayerIndex {
    static int localIndex;
}

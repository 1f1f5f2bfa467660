/** Counts item-on-item menu entries. */
final class ScrollHandler {
    static int examineCount;
}

/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ElementBox {
    static int packet162Count;
}

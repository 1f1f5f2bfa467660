/** Counter of appearance designs submitted. */
final class Interfaces {
    static int designSubmits;
}

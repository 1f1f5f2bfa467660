/** Counters the login reset zeroes. */
final class LocalEntity {
    static int buffer, hits, origin, value;
}

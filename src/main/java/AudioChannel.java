/** One of the open-interface ids released at login, and counters. */
final class AudioChannel {
    static int activeId = -1;
    static int number, flags, current, quota, width;
}

/** The player's staff level; 1 or more shows the report-abuse option on chat lines. */
final class StaffInfo {
    static int staffLevel;
}

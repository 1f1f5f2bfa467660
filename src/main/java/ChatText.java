/** The separator between a menu option and the name it acts on, and the abuse-report counter. */
final class ChatText {
    static TextLabel textSeparator = StringTable.create(" @whi@", -10983);
    static int abuseReports;
}

/** The prompt of the modal name/message dialog, and the name a report-abuse screen is about. */
final class InputDialog {
    static TextLabel promptText;
    static TextLabel abuseTargetName = StringTable.create("", -10983);
}

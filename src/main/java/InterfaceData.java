/** Interface statics: restricted hides the close buttons (action type 6). */
final class InterfaceData {
    static boolean restricted;
    static int optionCount;
}

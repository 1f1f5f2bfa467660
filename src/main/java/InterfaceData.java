/** Interface statics. */
final class InterfaceData {
    static int optionCount;
}

/** Holder of the value of the type 9 setting. */
final class SettingDefinition {
    static int extraOption;
}

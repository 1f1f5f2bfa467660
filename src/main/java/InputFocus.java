/** The login-box field that takes typed keys: 0 username, 1 password. */
final class InputFocus {
    static int focusedField;
}

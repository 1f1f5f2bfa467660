/** The option that accepts a challenge from the chat box. */
final class DuelText {
    static TextLabel acceptChallengeText = StringTable.create("Accept challenge", -10983);
}

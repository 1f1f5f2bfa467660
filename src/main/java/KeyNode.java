/** Which of the 25 skills count toward the total level of interface scripts. */
final class KeyNode {
    static boolean[] skillEnabled = new boolean[25];

    static {
        java.util.Arrays.fill(skillEnabled, true);
    }
}

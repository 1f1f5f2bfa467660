/** Which of the 25 skills count toward the total level of interface scripts. */
final class KeyNode {
    static boolean[] skillEnabled = new boolean[25];

    static {
        for (int skill = 0; skill < 25; skill++) {
            skillEnabled[skill] = true;
        }
    }
}

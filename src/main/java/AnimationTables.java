/** The appearance slot of each kit body part: head, jaw, torso, arms, hands, legs, feet. */
final class AnimationTables {
    static int[] partSlots = {8, 11, 4, 6, 9, 7, 10};
}

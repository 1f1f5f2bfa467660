/** For each of the 33 rows of the compass, where its open part starts. */
final class TopMap {

	static int[] topRowOffsets;
}

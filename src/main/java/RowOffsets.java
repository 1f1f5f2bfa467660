/** For each of the 151 rows of the minimap, where its open part starts. */
final class RowOffsets {

	static int[] mainRowOffsets;
}

/** For each of the 151 rows of the minimap, the width of its open part. */
final class MainMap {

	static int[] mainRowWidths;
}

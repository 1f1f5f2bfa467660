/** The cache group of each map region's location (object) file, -1 when it has none. */
final class MapIndex {
	static int[] locationFileIds;
}

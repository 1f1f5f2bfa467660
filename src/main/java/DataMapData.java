/** The shade of each tile corner of the region [plane][x][y], made by the terrain decoder. */
final class DataMapData {

	static byte[][][] tileBytes;
}

/** Sprite name of the frame's header. */
final class HeaderInfo {

	static TextLabel headerName = StringTable.create("mapedge", -10983);
}

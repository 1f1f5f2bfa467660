/** Sprite name of the frame's header. */
final class HeaderInfo {

	static TextLabel headerName = StringTable.create("header_art", -10983);
}

/** Two labels of the title-screen and chat-settings art, and a released height table. */
final class TerrainData {

	static TextLabel mapPanelName = StringTable.create("map_panel_background", -10983);

	static TextLabel tradeChatHeading = StringTable.create("Trade chat", -10983);

	static int[][] tileHeights;
}

/** The scroll bar, and the sprite name of the chat-box background. */
final class ClientAssets {

	static IndexedSprite barSprite;

	static TextLabel sidePanelName = StringTable.create("side_panel_background", -10983);
}

/** The archive SceneRenderer.setPanels stores, and an item cache that is only ever cleared. */
final class PanelState {
	static FileArchive activePanel;
	static Object itemCache;
}

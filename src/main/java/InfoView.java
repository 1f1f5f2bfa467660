/** Image buffer of the sidebar (190 by 261). */
final class InfoView {

	static ConfigCache infoPanelImage;
}

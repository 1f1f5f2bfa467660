/** Image buffer of the bar above the sidebar (249 by 45). */
final class TopBar {

	static ConfigCache topBarImage;
}

/** Image buffers of the bar above the sidebar and of the frame's centre piece. */
final class TopBar {

	static ConfigCache topBarImage;

	static ConfigCache centreImage;
}

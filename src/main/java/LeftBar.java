/** Image buffer of the bar under the viewport. */
final class LeftBar {

	static ConfigCache leftBarImage;
}

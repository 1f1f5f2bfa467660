/** Image buffer of the chat box (479 by 96). */
final class SideView {

	static ConfigCache chatBoxImage;
}

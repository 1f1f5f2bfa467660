/**
 * The type of each of the 100 chat lines: 0 game message, 1 and 2 public chat, 3 and 7 private
 * message in, 4 trade request, 5 friend notice, 6 private message out, 8 challenge request.
 */
final class ChatTypes {
	static int[] messageTypes = new int[100];
}

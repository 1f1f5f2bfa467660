import java.io.IOException;

/** Tells a new update-server connection whether the player is logged in. */
final class LoginFlow {

	/**
	 * Sends [2][0][0][0] when logged in, [3][0][0][0] otherwise. A failed write drops the
	 * connection and counts a retry.
	 */
	static final void sendLoginState(boolean loggedIn, int check) {
		if (SharedState.connection == null) {
			return;
		}
		try {
			PacketBuffer buffer = new PacketBuffer(4);
			buffer.writeByteOpt(0, loggedIn ? 2 : 3);
			buffer.writeMedium(0, (byte) -77);
			SharedState.connection.send(buffer.data, 4, 0, true);
		} catch (IOException e) {
			try {
				SharedState.connection.close(-2);
			} catch (Exception ignored) {
			}
			SharedState.connection = null;
			ResourceRequest.retries++;
		}
	}
}

/** The update-server requests waiting to be sent with opcode 1 (GameView.pumpNetwork sends them first). */
final class RequestQueues {
	static Cache queue = new Cache();
}

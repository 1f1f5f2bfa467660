/** The update-server request whose reply is being read, and the temporary-object placement. */
final class RequestLoader {
	/** The request the reply being read answers, or null between replies. */
	static ResourceRequest current;

	/**
	 * Places a temporary object at (plane, x, y) in the given layer: id (-1 removes), type and
	 * rotation, as GameView.updateSpawnedObjects passes them.
	 */
	static final void placeLoc(int id, int x, int type, int plane, int check, int rotation, int layer, int y) {
		PacketNode.scene.replaceLoc(plane, x, y, layer, id, type, rotation, WorldRenderer.selectedElements);
	}
}

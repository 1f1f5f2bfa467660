/**
 * A node of the update-server requests (MapData.nodeTable) and the holder of the 3D scene and of
 * a few statics of other jobs: the animation definition cache,
 * the camera shake frequencies, the frame-set loader, the low-memory switch and the reset of
 * the game connection.
 */
final class PacketNode extends CacheNode {

	static CollisionMap2 scene = new CollisionMap2();

	static SceneRenderer2 definitionCache = new SceneRenderer2(64);

	static int[] cameraFrequency = new int[5];

	/**
	 * The animation frame set with this id (a group of the frames archive, each file naming its
	 * frame base in the bases archive), or null while any of them is not loaded yet.
	 */
	static final WidgetRenderer loadFrameSet(FileArchive frames, FileArchive bases, boolean members, int id, int check) {
		if (!frames.isFileLoaded(18, id)) {
			return null;
		}
		boolean ready = true;
		int[] files = frames.getGroupIndices(id, 93);
		for (int i = 0; i < files.length; i++) {
			byte[] data = frames.fetchFile(id, true, files[i]);
			ready &= bases.isFileLoaded(18, (data[0] & 0xff) << 8 | data[1] & 0xff);
		}
		return ready ? new WidgetRenderer(frames, bases, id, members) : null;
	}

	/** Drops the game connection (logout by the server or a bad packet) and goes back to the title screen. */
	static final void resetConnection(int check) {
		SessionState.current = null;
		BlurBuffer.setGameState((byte) 67, 10);
	}

	/** Low memory: the two detail flags that SceneRenderer3.resetFlags clears. */
	static final void setLowMemory(int check) {
		StatusFlags.active = true;
		UpdateFlags.active = true;
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearPackets(byte check) {
		scene = null;
		definitionCache = null;
		cameraFrequency = null;
	}
}

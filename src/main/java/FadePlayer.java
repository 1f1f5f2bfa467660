/** Starts a song after the song that plays has faded out. */
final class FadePlayer {
	/**
	 * Fades the song that plays out over fade ticks (36 dB in all), then after 20 more ticks
	 * starts data at volume (GameSession.pollMusic runs the fade). Null data only fades out.
	 */
	static final void playWithFade(boolean loop, int fade, int volume, byte[] data, int check) {
		if (ArchiveLoader.musicBackend == null) {
			return;
		}
		Bits.pendingLoop = loop;
		SceneRenderer2.pendingData = data;
		SceneBuilder.pendingVolume = volume;
		BufferFlusher.countdown = Math.max(1, fade);
		FrameDelta.fadeStep = (3600 + BufferFlusher.countdown - 1) / BufferFlusher.countdown;
	}
}

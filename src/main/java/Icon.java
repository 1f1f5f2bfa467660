/**
 * A music backend (ArchiveLoader.musicBackend): MidiPlayer (javax.sound.midi), SoundSequencer (a
 * scheduler writing to a SoundSink) or the silent ConstantsTable. Volumes run 0 to 256 (256 at
 * full level); attenuations are in hundredths of a decibel. The statics are the map base x and
 * caches and labels that other classes keep here.
 */
abstract class Icon {
	/** The tile x of the loaded map area's corner (LinkedNodeList.baseY is its y). */
	static int baseX;
	/** Loaded animation frame sets, by id. */
	static SceneRenderer2 frameSetCache = new SceneRenderer2(100);
	/** Built object models, by id. */
	static SceneRenderer2 builderCache = new SceneRenderer2(500);
	/** The fonts of the interfaces, by font id. */
	static Panel[] fonts;
	static TextLabel memoryPrefix = StringTable.create("Mem:", -10983);
	static int iconCount;

	/** Starts the MIDI song data at volume, from the start, looping when loop is set. */
	abstract void load(int volume, byte[] data, int start, boolean loop);

	/** Sends the song's events that are due (called every client tick). */
	abstract void process(int check);

	/** Sets the master volume and puts every channel's volume back to its default. */
	abstract void setLevel(int volume, byte check);

	/** Sets the master volume, attenuated by attenuation hundredths of a decibel (fades). */
	abstract void adjustLevel(int volume, int attenuation, byte check);

	/** Stops the song and silences every channel. */
	abstract void reset(boolean check);

	/** Closes the backend's devices; it is not used again. */
	void shutdown(int check) {
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearIcons(byte check) {
		frameSetCache = null;
		builderCache = null;
		fonts = null;
		memoryPrefix = null;
	}
}

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * The sound output: a javax.sound.sampled line of 16-bit mono samples at AudioConfig.sampleRate
 * that the mixer (Border.mixSamples) fills. reset shuts the sound and the music down.
 */
final class SoundManager extends AudioStreamBuffer {
	/** The running output, or null before the first sound effect or when no line opens. */
	static SoundManager stream;

	private SourceDataLine line;
	/** The frames asked for at the last open. */
	private int frames;
	/** The frames written and not played yet by the clock, and when that was last counted (ns). */
	private int queued;
	private long countedAt;
	private final byte[] bytes = new byte[512];

	SoundManager() throws Exception {
		super(0);
	}

	/** Opens and starts the output once; on a machine without a usable line it stays closed. */
	static final synchronized void open(TaskQueue platform) {
		if (stream != null) {
			return;
		}
		try {
			SoundManager manager = new SoundManager();
			manager.start(platform, 2048);
			stream = manager;
		} catch (Exception ex) {
		}
	}

	/** Shuts the music backend and the sound output down. */
	static final synchronized void reset(byte check) {
		if (ArchiveLoader.musicBackend != null) {
			ArchiveLoader.musicBackend.shutdown(699);
			ArchiveLoader.musicBackend = null;
		}
		if (stream != null) {
			stream.requestStop();
			stream = null;
		}
	}

	final void encodeBlock(int block) throws Exception {
		AudioFormat format = new AudioFormat(AudioConfig.sampleRate, 16, 1, true, false);
		line = AudioSystem.getSourceDataLine(format);
		line.open(format, block * 2);
		line.start();
		frames = block;
		queued = 0;
		countedAt = System.nanoTime();
	}

	/**
	 * The free frames, counted against the size asked for: the fewer of what the line reports and
	 * what the clock leaves (frames written less those the time since has played at the rate). A
	 * device that takes everything at once, such as ALSA's null device, is held to real time so.
	 */
	final int readSample() throws Exception {
		long now = System.nanoTime();
		int played = (int)((now - countedAt) * AudioConfig.sampleRate / 1000000000L);
		countedAt += played * 1000000000L / AudioConfig.sampleRate;
		queued = Math.max(0, queued - played);
		return Math.min(frames - queued, frames - (line.getBufferSize() - line.available()) / 2);
	}

	final void writeOutput() throws Exception {
		for (int i = 0; i < 256; i++) {
			int sample = Math.max(-32768, Math.min(32767, mixBuffer[i]));
			bytes[2 * i] = (byte)sample;
			bytes[2 * i + 1] = (byte)(sample >> 8);
		}
		line.write(bytes, 0, 512);
		queued += 256;
	}

	final void recover() {
		if (line != null) {
			line.close();
			line = null;
		}
	}
}

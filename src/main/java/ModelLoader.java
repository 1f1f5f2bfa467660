/**
 * A sound effect: up to ten synthesized tones (SoundTone) mixed together, with a loop range in
 * milliseconds. The cache file (numbers big-endian): u16 loop start, u16 loop
 * end (start not below end: no loop), u8 tone count (at most 10), then each tone as
 * SoundTone.load reads it.
 */
final class ModelLoader {
	private final SoundTone[] tones = new SoundTone[10];
	private int loopStart;
	private int loopEnd;

	/** The sound effect in group id of archive, or null while its file isn't loaded. */
	static final ModelLoader load(FileArchive archive, int id, int check) {
		byte[] data = archive.fetchFile(id, true, 0);
		if (data == null) {
			return null;
		}
		ModelLoader effect = new ModelLoader();
		PacketBuffer buffer = new PacketBuffer(data);
		effect.loopStart = buffer.readShortBE(-1);
		effect.loopEnd = buffer.readShortBE(-1);
		int count = Math.min(buffer.readOptionalUnsignedByte(true), 10);
		for (int i = 0; i < count; i++) {
			effect.tones[i] = new SoundTone();
			effect.tones[i].load(buffer);
		}
		return effect;
	}

	/**
	 * Takes the silence that starts every tone out of the effect and returns it in 20 ms ticks
	 * (the caller waits that much longer).
	 */
	final int trimDelay() {
		int start = Integer.MAX_VALUE;
		for (SoundTone tone : tones) {
			if (tone != null) {
				start = Math.min(start, tone.delay / 20);
			}
		}
		if (loopStart < loopEnd) {
			start = Math.min(start, loopStart / 20);
		}
		if (start == Integer.MAX_VALUE || start == 0) {
			return 0;
		}
		for (SoundTone tone : tones) {
			if (tone != null) {
				tone.delay -= start * 20;
			}
		}
		if (loopStart < loopEnd) {
			loopStart -= start * 20;
			loopEnd -= start * 20;
		}
		return start;
	}

	/** Renders the tones into 8-bit samples at 22050 Hz, with the loop range in samples. */
	final ByteRange render() {
		int length = 0;
		for (SoundTone tone : tones) {
			if (tone != null) {
				length = Math.max(length, tone.delay + tone.length);
			}
		}
		int[] mix = new int[length * 22050 / 1000];
		for (SoundTone tone : tones) {
			if (tone != null) {
				int count = tone.length * 22050 / 1000;
				int offset = tone.delay * 22050 / 1000;
				int[] samples = tone.generateSamples(count, tone.length);
				for (int i = 0; i < count && offset + i < mix.length; i++) {
					mix[offset + i] += samples[i];
				}
			}
		}
		byte[] bytes = new byte[mix.length];
		for (int i = 0; i < mix.length; i++) {
			bytes[i] = (byte)(Math.max(-32768, Math.min(32767, mix[i])) >> 8);
		}
		return new ByteRange(22050, bytes, loopStart * 22050 / 1000, loopEnd * 22050 / 1000);
	}
}

/** A sound effect that plays: the mixer (Border.mixSamples) pulls its samples at the output rate. */
final class ModelTask extends SampleSource {
	private final byte[] samples;
	/** The part that repeats, in samples: the whole sound when the sound has no loop range. */
	private final int loopStart;
	private final int loopEnd;
	/** The read position in samples, 8 bits of fraction. */
	private long position;
	/** The step per output sample, 8 bits of fraction. */
	private final long step;
	/** The level of full volume is 256. */
	private int gain;
	/** Plays left after this one. */
	private int loops;

	private ModelTask(ByteRange sound, int pitch, int volume) {
		samples = sound.data;
		loopStart = sound.loopStart < sound.loopEnd ? sound.loopStart : 0;
		loopEnd = sound.loopStart < sound.loopEnd ? Math.min(sound.loopEnd, samples.length) : samples.length;
		step = ((long)sound.sampleRate * pitch << 8) / (100L * AudioConfig.sampleRate);
		setGain(volume);
		active = true;
	}

	/**
	 * A stream of sound at pitch percent of its own rate, volume 0 to 127 (the effects volume
	 * setting); the first one opens the sound output.
	 */
	static final ModelTask create(ByteRange sound, int pitch, int volume) {
		SoundManager.open(IntHashTable.platform);
		return new ModelTask(sound, pitch, volume);
	}

	/** Sets how many times the loop range plays again after the first time. */
	final void setLoops(int repeats) {
		loops = repeats;
	}

	final void setGain(int volume) {
		gain = volume * 256 / 127;
	}

	/** Adds the next length samples to buffer from offset; returns how many it added. */
	final int mix(int[] buffer, int offset, int length) {
		int i = 0;
		while (active && i < length) {
			int index = (int)(position >> 8);
			if (loops > 0 && index >= loopEnd) {
				loops--;
				position -= (long)(loopEnd - loopStart) << 8;
				continue;
			}
			if (index >= samples.length) {
				active = false;
				break;
			}
			buffer[offset + i++] += samples[index] * gain;
			position += step;
		}
		return i;
	}
}

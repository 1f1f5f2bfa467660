/*
 * Synthesizes one tone into samples in the signed 16-bit range. load reads the pitch and volume
 * envelopes, optional vibrato, tremolo and gate envelope pairs, harmonic settings, echo, length,
 * delay and a filter. generateSamples then mixes up to five harmonics driven by those envelopes,
 * applies gate, echo and filter in place, and clamps the result. The output buffer and lookup
 * tables are static and shared by all instances, so the returned array is overwritten by the next
 * call on any tone.
 */
import java.util.Random;

final class SoundTone {

	int length;
	private Envelope tremoloDepthEnvelope;
	private Envelope gateEnvelope;
	private EnvelopeFilter filter;
	private Envelope volumeEnvelope;
	private int[] harmonicDetune;
	private static int[] outputBuffer;
	private int[] harmonicAmplitudes;
	private int[] harmonicOffsets;
	private int echoDelay;
	private static int[] harmonicPhases;
	private int echoFeedback;
	private static int[] harmonicSteps;
	private static int[] noiseTable;
	private Envelope filterEnvelope;
	private static int[] harmonicDelaySamples;
	private static int[] harmonicVolumes;
	private static int[] harmonicPhaseSteps;
	private static int[] sineTable;
	private Envelope vibratoEnvelope;
	private Envelope vibratoDepthEnvelope;
	private Envelope tremoloEnvelope;
	private Envelope gateLevelEnvelope;
	int delay;
	private Envelope pitchEnvelope;

	/**
	 * Phase uses its low 15 bits as one cycle. Shape 1 is a square wave that is +amplitude for the
	 * first half. Shape 2 is a table sine scaled back by >>14. Shape 3 is a ramp from -amplitude
	 * at phase 0 through 0 at 16384. Shape 4 is table noise of plus or minus amplitude, and any
	 * other shape gives silence.
	 */
	private final int applyWaveform(int phase, int amplitude, int shape) {
		if (shape == 1) {
			if ((phase & 32767) < 16384) {
				return amplitude;
			} else {
				return -amplitude;
			}
		} else if (shape == 2) {
			return amplitude * sineTable[phase & 32767] >> 14;
		} else if (shape == 3) {
			return ((phase & 32767) * amplitude >> 14) - amplitude;
		} else {
			return shape == 4 ? noiseTable[phase / 2607 & 32767] * amplitude : 0;
		}
	}

	final void load(PacketBuffer buffer) {
		pitchEnvelope = new Envelope();
		pitchEnvelope.readEnvelope(buffer);
		volumeEnvelope = new Envelope();
		volumeEnvelope.readEnvelope(buffer);
		// A zero byte means the envelope pair is absent. A non-zero byte is the first envelope's
		// shape, so the position steps back one to let readEnvelope read it.
		int presence = buffer.readOptionalUnsignedByte(true);
		if (presence != 0) {
			buffer.position--;
			vibratoEnvelope = new Envelope();
			vibratoEnvelope.readEnvelope(buffer);
			vibratoDepthEnvelope = new Envelope();
			vibratoDepthEnvelope.readEnvelope(buffer);
		}

		presence = buffer.readOptionalUnsignedByte(true);
		if (presence != 0) {
			buffer.position--;
			tremoloEnvelope = new Envelope();
			tremoloEnvelope.readEnvelope(buffer);
			tremoloDepthEnvelope = new Envelope();
			tremoloDepthEnvelope.readEnvelope(buffer);
		}

		presence = buffer.readOptionalUnsignedByte(true);
		if (presence != 0) {
			buffer.position--;
			gateEnvelope = new Envelope();
			gateEnvelope.readEnvelope(buffer);
			gateLevelEnvelope = new Envelope();
			gateLevelEnvelope.readEnvelope(buffer);
		}

		// Harmonics end at the first zero amplitude. Each one supplies an amplitude percentage, a
		// detune and a start offset.
		for (int i = 0; i < 10; i++) {
			int amplitude = buffer.readSmartOr(false);
			if (amplitude == 0) {
				break;
			}
			harmonicAmplitudes[i] = amplitude;
			harmonicDetune[i] = buffer.peekSmart(23138);
			harmonicOffsets[i] = buffer.readSmartOr(false);
		}

		echoDelay = buffer.readSmartOr(false);
		echoFeedback = buffer.readSmartOr(false);
		length = buffer.readShortBE(-1);
		delay = buffer.readShortBE(-1);
		filter = new EnvelopeFilter();
		filterEnvelope = new Envelope();
		filter.decode(buffer, filterEnvelope);
	}

	final int[] generateSamples(int requestedLength, int toneLength) {
		// Clear output buffer
		for (int i = 0; i < requestedLength; i++) {
			outputBuffer[i] = 0;
		}
		if (toneLength < 10) {
			return outputBuffer;
		}
		// Samples per unit of tone length: 22050 samples for a toneLength of 1000 gives 22.05.
		// Phase steps are divided by this ratio, and offsets are multiplied by it.
		double sampleRateRatio = (double) requestedLength / ((double) toneLength + 0.0D);

		// Reset envelopes
		pitchEnvelope.reset();
		volumeEnvelope.reset();

		// Reset vibrato/tremolo state
		int vibratoStep = 0;
		int vibratoBase = 0;
		int vibratoPhase = 0;
		if (vibratoEnvelope != null) {
			vibratoEnvelope.reset();
			vibratoDepthEnvelope.reset();
			// Phase steps per sample: a base from startLevel, plus a range from the level
			// difference that the position envelope scales with >>16.
			vibratoStep = (int) ((vibratoEnvelope.endLevel - vibratoEnvelope.startLevel) * 32.768D / sampleRateRatio);
			vibratoBase = (int) (vibratoEnvelope.startLevel * 32.768D / sampleRateRatio);
		}

		int tremoloStep = 0;
		int tremoloBase = 0;
		int tremoloPhase = 0;
		if (tremoloEnvelope != null) {
			tremoloEnvelope.reset();
			tremoloDepthEnvelope.reset();
			tremoloStep = (int) ((tremoloEnvelope.endLevel - tremoloEnvelope.startLevel) * 32.768D / sampleRateRatio);
			tremoloBase = (int) (tremoloEnvelope.startLevel * 32.768D / sampleRateRatio);
		}

		// Harmonics setup
		for (int harmonic = 0; harmonic < 5; harmonic++) {
			if (harmonicAmplitudes[harmonic] != 0) {
				harmonicPhases[harmonic] = 0;
				harmonicDelaySamples[harmonic] = (int) (harmonicOffsets[harmonic] * sampleRateRatio);
				// Amplitude is a percentage, so 100 becomes 16384. A full volume of 65535 times
				// that, shifted right by 15, gives 32767.
				harmonicVolumes[harmonic] = (harmonicAmplitudes[harmonic] << 14) / 100;
				// Detune multiplies only the pitch-range step, by 1.0057929410678534 raised to the
				// detune value. The base step from startLevel is the same for every harmonic.
				harmonicSteps[harmonic] = (int) ((pitchEnvelope.endLevel - pitchEnvelope.startLevel) * 32.768D * Math.pow(1.0057929410678534D, harmonicDetune[harmonic]) / sampleRateRatio);
				harmonicPhaseSteps[harmonic] = (int) (pitchEnvelope.startLevel * 32.768D / sampleRateRatio);
			}
		}

		// Generate base waveform
		for (int sampleIndex = 0; sampleIndex < requestedLength; sampleIndex++) {
			int pitch = pitchEnvelope.nextSample(requestedLength);
			int volume = volumeEnvelope.nextSample(requestedLength);

			// Apply vibrato
			if (vibratoEnvelope != null) {
				int vibPos = vibratoEnvelope.nextSample(requestedLength);
				int vibFactor = vibratoDepthEnvelope.nextSample(requestedLength);
				int vibDelta = applyWaveform(vibratoPhase, vibFactor, vibratoEnvelope.shape) >> 1;
				// The waveform is read at the phase before it advances, and half its amplitude is
				// added to the pitch.
				vibratoPhase += (vibPos * vibratoStep >> 16) + vibratoBase;
				pitch += vibDelta;
			}

			// Apply tremolo
			if (tremoloEnvelope != null) {
				int tremPos = tremoloEnvelope.nextSample(requestedLength);
				int tremFactor = tremoloDepthEnvelope.nextSample(requestedLength);
				int tremDelta = applyWaveform(tremoloPhase, tremFactor, tremoloEnvelope.shape) >> 1;
				tremoloPhase += (tremPos * tremoloStep >> 16) + tremoloBase;
				// A tremDelta of 0 leaves volume unchanged, +16384 raises it by half, and -16384
				// lowers it by half.
				volume = volume * (tremDelta + 32768) >> 15;
			}

			// Add harmonics
			for (int harmonic = 0; harmonic < 5; harmonic++) {
				if (harmonicAmplitudes[harmonic] != 0) {
					// A harmonic starts its delay in samples late. Writes that would pass the end
					// are dropped, and the harmonic's phase stops advancing there.
					int harmonicSampleIndex = sampleIndex + harmonicDelaySamples[harmonic];
					if (harmonicSampleIndex < requestedLength) {
						outputBuffer[harmonicSampleIndex] += applyWaveform(harmonicPhases[harmonic], volume * harmonicVolumes[harmonic] >> 15, pitchEnvelope.shape);
						harmonicPhases[harmonic] += (pitch * harmonicSteps[harmonic] >> 16) + harmonicPhaseSteps[harmonic];
					}
				}
			}
		}

		// Gate effect
		if (gateEnvelope != null) {
			gateEnvelope.reset();
			gateLevelEnvelope.reset();
			int gatePhase = 0;
			int gateLevelCounter = 0;
			// Starts at 1, so output is muted first. While muted, the gate length comes from
			// gateEnvelope, and while open it comes from gateLevelEnvelope. gatePhase grows by 256
			// per sample, so a gate level of 25600 flips the state every 100 samples.
			int gateCountdown = 1;

			for (int gatePos = 0; gatePos < requestedLength; gatePos++) {
				int gateRate = gateEnvelope.nextSample(requestedLength);
				int gateThreshold = gateLevelEnvelope.nextSample(requestedLength);
				int gateLevel;

				if (gateCountdown != 0) {
					gateLevel = gateEnvelope.startLevel
							+ ((gateEnvelope.endLevel - gateEnvelope.startLevel) * gateRate >> 8);
				} else {
					gateLevel = gateEnvelope.startLevel
							+ ((gateEnvelope.endLevel - gateEnvelope.startLevel) * gateThreshold >> 8);
				}

				gatePhase += 256;
				if (gatePhase >= gateLevel) {
					gatePhase = 0;
					gateCountdown = 1 - gateCountdown;
				}

				if (gateCountdown != 0) {
					outputBuffer[gatePos] = 0;
				}
			}
		}

		// Echo effect
		if (echoDelay > 0 && echoFeedback > 0) {
			int echoOffset = (int) (echoDelay * sampleRateRatio);
			for (int echoPos = echoOffset; echoPos < requestedLength; echoPos++) {
				// Runs forward in place, so echoed samples are echoed again further on. A feedback
				// of 50 adds half of the sample echoOffset earlier.
				outputBuffer[echoPos] += outputBuffer[echoPos - echoOffset] * echoFeedback / 100;
			}
		}

		// Apply filter
		if (filter.pairCount[0] > 0 || filter.pairCount[1] > 0) {
			filterEnvelope.reset();
			int filterRate = filterEnvelope.nextSample(requestedLength + 1);
			// These return the tap counts for the forward (0) and feedback (1) sides. The loops
			// below then read coefficients and volumeScale from EnvelopeFilter as 16.16 fixed
			// point, multiplying through long before >>16.
			int forwardTaps = filter.computeFilter(0, (float) filterRate / 65536.0F);
			int feedbackTaps = filter.computeFilter(1, (float) filterRate / 65536.0F);

			// If the buffer is shorter than both tap sets together, filtering is skipped entirely.
			if (requestedLength >= forwardTaps + feedbackTaps) {
				int i = 0;
				int limit = feedbackTaps;
				if (limit > requestedLength - forwardTaps) {
					limit = requestedLength - forwardTaps;
				}

				int offset;
				// Each output i uses unfiltered input at i+forwardTaps and below, and already
				// filtered outputs before i, so writing in place leaves every needed input intact.
				// In this first stretch i equals offset, so only the i outputs that exist feed
				// back.
				for (offset = 0; offset < limit; i++) {
					int result = (int) ((long) outputBuffer[i + forwardTaps] * EnvelopeFilter.volumeScale >> 16);

					for (int step = 0; step < forwardTaps; step++) {
						result += (int) ((long) outputBuffer[i + forwardTaps - 1 - step] * EnvelopeFilter.coefficients[0][step] >> 16);
					}

					for (int step = 0; step < offset; step++) {
						result -= (int) ((long) outputBuffer[i - 1 - step] * EnvelopeFilter.coefficients[1][step] >> 16);
					}

					outputBuffer[i] = result;
					filterRate = filterEnvelope.nextSample(requestedLength + 1);
					offset++;
				}

				// The rest is filtered in blocks of 128 samples. The envelope advances every
				// sample, but the coefficients are recomputed from its latest value only at each
				// block end.
				limit = 128;
				while (true) {
					if (limit > requestedLength - forwardTaps)
						limit = requestedLength - forwardTaps;

					for (; i < limit; i++) {
						int result = (int) ((long) outputBuffer[i + forwardTaps] * EnvelopeFilter.volumeScale >> 16);

						for (int step = 0; step < forwardTaps; step++) {
							result += (int) ((long) outputBuffer[i + forwardTaps - 1 - step] * EnvelopeFilter.coefficients[0][step] >> 16);
						}

						for (int step = 0; step < feedbackTaps; step++) {
							result -= (int) ((long) outputBuffer[i - 1 - step] * EnvelopeFilter.coefficients[1][step] >> 16);
						}

						outputBuffer[i] = result;
						filterRate = filterEnvelope.nextSample(requestedLength + 1);
					}

					if (i >= requestedLength - forwardTaps)
						break;

					forwardTaps = filter.computeFilter(0, (float) filterRate / 65536.0F);
					feedbackTaps = filter.computeFilter(1, (float) filterRate / 65536.0F);
					limit += 128;
				}

				// Final section for remaining samples
				for (; i < requestedLength; i++) {
					int result = 0;

					for (int tap = i + forwardTaps - requestedLength; tap < forwardTaps; tap++) {
						result += (int) ((long) outputBuffer[i + forwardTaps - 1 - tap] * EnvelopeFilter.coefficients[0][tap] >> 16);
					}

					for (int tap = 0; tap < feedbackTaps; tap++) {
						result -= (int) ((long) outputBuffer[i - 1 - tap] * EnvelopeFilter.coefficients[1][tap] >> 16);
					}

					outputBuffer[i] = result;
					filterEnvelope.nextSample(requestedLength + 1);
				}
			}
		}

		// Clamp output
		for (int i = 0; i < requestedLength; i++) {
			// Clamps every sample to the signed 16-bit range -32768 to 32767.
			if (outputBuffer[i] < -32768) {
				outputBuffer[i] = -32768;
			}
			if (outputBuffer[i] > 32767) {
				outputBuffer[i] = 32767;
			}
		}

		return outputBuffer;
	}

	public static void releaseBuffers() {
		// generateSamples on any instance needs these shared tables, so this suits only a point
		// where no tone will be generated again.
		outputBuffer = null;
		noiseTable = null;
		sineTable = null;
		harmonicPhases = null;
		harmonicDelaySamples = null;
		harmonicVolumes = null;
		harmonicSteps = null;
		harmonicPhaseSteps = null;
	}

	static {
		noiseTable = new int[32768];

		Random random = new Random(0L);
		for (int i = 0; i < 32768; i++) {
			// (nextInt & 2) is 0 or 2, giving -1 or 1. The fixed seed makes the noise identical on
			// every run.
			noiseTable[i] = (random.nextInt() & 2) - 1;
		}

		sineTable = new int[32768];

		for (int i = 0; i < 32768; i++) {
			sineTable[i] = (int) (Math.sin(i / 5215.1903D) * 16384.0D);
		}

		// requestedLength must not exceed the 220500 entries allocated here.
		outputBuffer = new int[220500];
		harmonicVolumes = new int[5];
		harmonicSteps = new int[5];
		harmonicPhases = new int[5];
		harmonicPhaseSteps = new int[5];
		harmonicDelaySamples = new int[5];
	}

	public SoundTone() {
		// Defaults for a tone that is not loaded: length 500, no echo delay, feedback 100, and
		// five zeroed harmonic slots, so no harmonic sounds.
		length = 500;
		delay = 0;
		echoDelay = 0;
		harmonicAmplitudes = new int[5];
		harmonicDetune = new int[5];
		harmonicOffsets = new int[5];
		echoFeedback = 100;
	}
}

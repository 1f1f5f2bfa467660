/** The sample rate of the sound output, the rate the sound effects are made at. */
final class AudioConfig {
	static int sampleRate = 22050;
}

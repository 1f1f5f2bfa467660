/**
 * Holds a sample buffer with its rate and loop points; decodeFrom passes each through the given
 * Bits mapping and returns this same object, updated in place.
 */
final class ByteRange extends SceneNodeBase {

    byte[] data;
    int sampleRate;
    int loopEnd;
    int loopStart;

    final ByteRange decodeFrom(Bits bits) {
        this.data = bits.resample(this.data, (byte) -51);
        this.sampleRate = bits.mapRate(this.sampleRate, (byte) -13);
        if(this.loopStart == this.loopEnd) {
            this.loopStart = this.loopEnd = bits.mapPosition(this.loopStart, 7);
        } else {
            this.loopStart = bits.mapPosition(this.loopStart, 7);
            this.loopEnd = bits.mapPosition(this.loopEnd, 7);
            // Loop points that differed before mapping are kept apart: if 10 and 11 both map to 5,
            // loopStart becomes 4.
            if(this.loopStart == this.loopEnd) {
                --this.loopStart;
            }
        }

        return this;
    }

    ByteRange(int sampleRate, byte[] data, int loopStart, int loopEnd) {
        this.sampleRate = sampleRate;
        this.data = data;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
    }
}

/**
 * Reads up to two sets of resonant pole pairs, each with start and end values, and turns them into
 * filter coefficients for a point between start and end. decode fills the per-instance gains, pair
 * counts, frequencies and magnitudes from a packet buffer. computeFilter, called with set index 0
 * or 1, interpolates each pole by fraction, multiplies its second-order sections into one
 * polynomial and writes float and 16.16 fixed-point results into static arrays shared by every
 * instance, so each call overwrites the last one.
 */
final class EnvelopeFilter {

    private int[] gains = new int[2];
    /**
     * Indexed [set][0 for start, 1 for end][pair]; poleMagnitudes uses the same layout.
     */
    private int[][][] poleFrequencies;
    private static float scale;
    int[] pairCount = new int[2];
    private int[][][] poleMagnitudes = new int[2][2][4];
    static int[][] coefficients = new int[2][8];
    private static float[][] floatCoefficients = new float[2][8];
    static int volumeScale;

    final void decode(PacketBuffer buffer, Envelope envelope) {
        // The high nibble counts pairs for set 0 and the low nibble for set 1, so 0x21 gives two
        // and one; a zero byte means no filter and zeroes both gains.
        int packed = buffer.readOptionalUnsignedByte(true);
        this.pairCount[0] = packed >> 4;
        this.pairCount[1] = packed & 15;
        if(packed != 0) {
            this.gains[0] = buffer.readShortBE(-1);
            this.gains[1] = buffer.readShortBE(-1);
            int flags = buffer.readOptionalUnsignedByte(true);

            int i;
            int j;
            for(i = 0; i < 2; ++i) {
                for(j = 0; j < this.pairCount[i]; ++j) {
                    this.poleFrequencies[i][0][j] = buffer.readShortBE(-1);
                    this.poleMagnitudes[i][0][j] = buffer.readShortBE(-1);
                }
            }

            for(i = 0; i < 2; ++i) {
                for(j = 0; j < this.pairCount[i]; ++j) {
                    // Bit i*4+j marks that pair j of set i has its own end values; for i=1, j=2
                    // that is 1<<4<<2 = 64. Unmarked pairs copy their start values, so that pole
                    // stays fixed.
                    if((flags & 1 << i * 4 << j) != 0) {
                        this.poleFrequencies[i][1][j] = buffer.readShortBE(-1);
                        this.poleMagnitudes[i][1][j] = buffer.readShortBE(-1);
                    } else {
                        this.poleFrequencies[i][1][j] = this.poleFrequencies[i][0][j];
                        this.poleMagnitudes[i][1][j] = this.poleMagnitudes[i][0][j];
                    }
                }
            }

            // The envelope is read only when some end value was sent or the two gains differ.
            if(flags != 0 || this.gains[1] != this.gains[0]) {
                envelope.readPoints(buffer);
            }
        } else {
            this.gains[1] = 0;
            this.gains[0] = 0;
            return;
        }
    }

    private static final float toAngularFreq(float pitch) {
        // Pitch counts octaves above 32.703197 Hz, scaled by pi/11025; pitch 0 gives about 0.00932
        // and each whole step doubles it.
        return 32.703197F * (float)Math.pow(2.0, pitch) * 3.1415927F / 11025.0F;
    }

    public static void clearBuffers() {
        floatCoefficients = null;
        coefficients = null;
    }

    final int computeFilter(int i, float fraction) {
        if(i == 0) {
            // The gain is interpolated and turned into 10^(-g*0.0030517578/20): gain 0 gives scale
            // 1 and volumeScale 65536, gain 6554 gives a scale of about 0.1.
            scale = (float)Math.pow(0.1, (this.gains[0] + (this.gains[1] - this.gains[0]) * fraction) * 0.0030517578F / 20.0F);
            volumeScale = (int)(scale * 65536.0F);
        }

        if(this.pairCount[i] == 0) {
            return 0;
        } else {
            float amp = this.attenuation(i, 0, fraction);
            floatCoefficients[i][0] = -2.0F * amp * (float)Math.cos(frequencyOf(i, 0, fraction));
            floatCoefficients[i][1] = amp * amp;

            // Each further section multiplies the polynomial 1 + c0 z^-1 + c1 z^-2 + ... by 1 + A
            // z^-1 + B z^-2; entries are updated from the highest index down so every read still
            // sees the previous polynomial.
            for(int stage = 1; stage < this.pairCount[i]; ++stage) {
                float nextAmp = this.attenuation(i, stage, fraction);
                float coeffA = -2.0F * nextAmp * (float)Math.cos(frequencyOf(i, stage, fraction));
                float coeffB = nextAmp * nextAmp;
                floatCoefficients[i][stage * 2 + 1] = floatCoefficients[i][stage * 2 - 1] * coeffB;
                floatCoefficients[i][stage * 2] = floatCoefficients[i][stage * 2 - 1] * coeffA + floatCoefficients[i][stage * 2 - 2] * coeffB;

                for(int k = stage * 2 - 1; k >= 2; --k) {
                    floatCoefficients[i][k] += floatCoefficients[i][k - 1] * coeffA + floatCoefficients[i][k - 2] * coeffB;
                }

                floatCoefficients[i][1] += floatCoefficients[i][0] * coeffA + coeffB;
                floatCoefficients[i][0] += coeffA;
            }

            if(i == 0) {
                for(int j = 0; j < this.pairCount[0] * 2; ++j) {
                    floatCoefficients[0][j] *= scale;
                }
            }

            for(int j = 0; j < this.pairCount[i] * 2; ++j) {
                // Fixed point with 16 fractional bits; the return value is how many entries are
                // valid.
                coefficients[i][j] = (int)(floatCoefficients[i][j] * 65536.0F);
            }

            return this.pairCount[i] * 2;
        }
    }

    private final float attenuation(int i, int stage, float fraction) {
        // The magnitude is interpolated, scaled by 0.0015258789 and returned as 1 - 10^(-m/20): 0
        // gives 0, and 13107 gives about 0.9.
        return 1.0F - (float)Math.pow(10.0, -((this.poleMagnitudes[i][0][stage] + fraction * (this.poleMagnitudes[i][1][stage] - this.poleMagnitudes[i][0][stage])) * 0.0015258789F) / 20.0F);
    }

    private final float frequencyOf(int i, int stage, float fraction) {
        // The interpolated frequency divided by 8192 is the octave pitch, so adding 8192 doubles
        // the pole frequency.
        return toAngularFreq((this.poleFrequencies[i][0][stage] + fraction * (this.poleFrequencies[i][1][stage] - this.poleFrequencies[i][0][stage])) * 1.2207031E-4F);
    }

    public EnvelopeFilter() {
        this.poleFrequencies = new int[2][2][4];
    }
}

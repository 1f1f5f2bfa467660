/**
 * A piecewise-linear curve read from a buffer and sampled one step at a time. readEnvelope takes a
 * shape byte, start and end levels and (time, level) points, and nextSample interpolates between
 * the points in 15-bit fixed point. Point times span 0 to 65535 and are scaled to the caller's
 * sample total, and reset must come before each pass.
 */
final class Envelope {

	private int[] times;
	private int[] levels;
	int endLevel;
	private int currentValue;
	private int sampleCount;
	private int nextBoundary;
	int shape;
	private int segmentIndex;
	int startLevel;
	private int stepSize;
	private int pointCount;

	final int nextSample(int totalSamples) {
		if (sampleCount >= nextBoundary) {
			// With the default points and 1000 samples, the first call loads level 0, sets the
			// boundary to 65535/65536*1000 = 999 and sets the step to (65535<<15)/999. Past the
			// last point, each call reloads the final level, so the output holds there.
			currentValue = levels[segmentIndex++] << 15;
			if (segmentIndex >= pointCount) {
				segmentIndex = pointCount - 1;
			}
			nextBoundary = (int) (times[segmentIndex] / 65536.0D * totalSamples);
			if (nextBoundary > sampleCount) {
				stepSize = ((levels[segmentIndex] << 15) - currentValue) / (nextBoundary - sampleCount);
			}
		}
		currentValue += stepSize;
		sampleCount++;
		return currentValue - stepSize >> 15;
	}

	final void reset() {
		nextBoundary = 0;
		segmentIndex = 0;
		stepSize = 0;
		currentValue = 0;
		sampleCount = 0;
	}

	final void readPoints(PacketBuffer buffer) {
		pointCount = buffer.readOptionalUnsignedByte(true);
		times = new int[pointCount];
		levels = new int[pointCount];

		for (int i = 0; i < pointCount; i++) {
			times[i] = buffer.readShortBE(-1);
			levels[i] = buffer.readShortBE(-1);
		}

	}

	final void readEnvelope(PacketBuffer buffer) {
		shape = buffer.readOptionalUnsignedByte(true);
		startLevel = buffer.readInt(-708753192);
		endLevel = buffer.readInt(-708753192);
		readPoints(buffer);
	}

	public Envelope() {
		pointCount = 2;
		times = new int[2];
		levels = new int[2];
		times[0] = 0;
		times[1] = 65535;
		levels[0] = 0;
		levels[1] = 65535;
	}
}

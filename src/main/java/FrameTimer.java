/**
 * Paces a loop in nanoseconds. lastNanoTime marks when the next frame is due, and throttle reports
 * how many frames are due and moves that mark forward.
 */
final class FrameTimer extends FontSetC {

	final void resetTimer(boolean reset) {
		try {
			lastNanoTime = System.nanoTime();
			if (reset) {
				resetTimer(true);
			}

		} catch (RuntimeException e) {
			throw e;
		}
	}

	final int throttle(int millis, int key, int frameMillis) {
		try {
			long durationNanos = millis * 1000000L;
			if (key != 9104) {
				lastNanoTime = 115L;
			}
			long remaining = this.lastNanoTime - System.nanoTime();
			if (remaining < durationNanos) {
				remaining = durationNanos;
			}
			PacketBuffer.writeLongDigits(remaining / 1000000L, true);
			int frames = 0;
			long now = System.nanoTime();
			// Advance at most 10 frames per call
			while (frames < 10 && (frames < 1 || now > this.lastNanoTime)) {
				frames++;
				this.lastNanoTime += frameMillis * 1000000L;
			}

			if (now > this.lastNanoTime) {
				this.lastNanoTime = now;
			}
			return frames;
		} catch (RuntimeException e) {
			throw e;
		}
	}

	private long lastNanoTime;

	FrameTimer() {
		try {
			resetTimer(false);
		} catch (RuntimeException e) {
			throw e;
		}
	}

	final void restart(byte mode) {
		try {
			resetTimer(false);
			if (mode < 39) {
				throttle(81, -3, 88);
			}

		} catch (RuntimeException e) {
			throw e;
		}
	}
}

/**
 * Text joining and the sleep helper.
 */
final class TextUtil {
	/** The labels parts[start..start + count) joined into one; null entries count as empty. */
	static final TextLabel join(TextLabel[] parts, int start, int check, int count) {
		int length = 0;
		for (int i = start; i < start + count; i++) {
			if (parts[i] != null) {
				length += parts[i].length;
			}
		}
		TextLabel joined = new TextLabel();
		joined.bytes = new byte[length];
		for (int i = start; i < start + count; i++) {
			if (parts[i] != null) {
				System.arraycopy(parts[i].bytes, 0, joined.bytes, joined.length, parts[i].length);
				joined.length += parts[i].length;
			}
		}
		return joined;
	}

	/** Sleeps for millis milliseconds; an interrupt ends the sleep early. */
	static final void sleep(long millis, int check) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}

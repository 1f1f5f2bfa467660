/**
 * The game's own string: one byte per character (Latin-1), held in bytes[0..length). Labels are
 * not changed in place; every cutting, case and append method returns a new label.
 */
final class TextLabel {
	/** The current plane of the local player (0-3). */
	static int plane;
	static int lineLimit;
	static int packet37Count;
	static TextLabel useLabel = StringTable.create("Use", -10983);
	static TextLabel usePrefix = StringTable.create("Use", -10983);
	static TextLabel infoPanelName = StringTable.create("info_panel_background", -10983);
	static TextLabel titleImageName = StringTable.create("title_background.jpg", -10983);
	/** The identity-kit definition cache. */
	static SceneRenderer2 kitCache = new SceneRenderer2(100);
	static int amount, base, bound, capacity, current, delta, entry, extent, group, height, hits,
			index, interval, joints, jump, key, kind, margin, mode, number, offsetX, offsetY, offsetZ,
			order, origin, phase, quota, range, rate, scale, step, tick, total, units, usage, value,
			volume, weight, width;

	byte[] bytes;
	int length;

	/** Releases the statics, as client.resetGame asks. */
	static final void reset(byte check) {
		useLabel = null;
		usePrefix = null;
		infoPanelName = null;
		titleImageName = null;
		kitCache = null;
	}

	/** Makes a label from raw bytes [start, start + count). */
	static final TextLabel of(byte[] source, int start, int count) {
		TextLabel label = new TextLabel();
		label.bytes = new byte[count];
		System.arraycopy(source, start, label.bytes, 0, count);
		label.length = count;
		return label;
	}

	/** The number of characters. */
	final int count(int check) {
		return length;
	}

	final int charAt(boolean check, int index) {
		return bytes[index] & 255;
	}

	/** The text from start to the end. */
	final TextLabel substring(int check, int start) {
		return of(bytes, start, length - start);
	}

	/** The text from start up to (not including) end. */
	final TextLabel substring(int end, boolean check, int start) {
		return of(bytes, start, end - start);
	}

	final TextLabel deleteAt(int end, boolean check, int start) {
		return substring(end, check, start);
	}

	/** The first position of the character c, or -1. */
	final int indexOfChar(int c, boolean check) {
		for (int i = 0; i < length; i++) {
			if ((bytes[i] & 255) == c) {
				return i;
			}
		}
		return -1;
	}

	/** The first position of text in this label, or -1 when it does not occur. */
	final int indexOf(int check, TextLabel text) {
		outer:
		for (int i = 0; i <= length - text.length; i++) {
			for (int j = 0; j < text.length; j++) {
				if (bytes[i + j] != text.bytes[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** True when this label begins with prefix. */
	final boolean startsWith(TextLabel prefix, int check) {
		return prefix.length <= length && regionEquals(prefix, 0, false);
	}

	/** True when this label ends with suffix. */
	final boolean endsWith(TextLabel suffix, int check) {
		return suffix.length <= length && regionEquals(suffix, length - suffix.length, false);
	}

	/** True when both labels hold the same characters. */
	final boolean contentEquals(TextLabel other, int check) {
		return other != null && other.length == length && regionEquals(other, 0, false);
	}

	final boolean equalsText(TextLabel other, byte check) {
		return contentEquals(other, 0);
	}

	/** True when both labels hold the same characters, ignoring case. */
	final boolean matches(TextLabel other, byte check) {
		return other != null && other.length == length && regionEquals(other, 0, true);
	}

	final boolean equalsIgnoreCase(TextLabel other, byte check) {
		return matches(other, check);
	}

	private boolean regionEquals(TextLabel other, int at, boolean ignoreCase) {
		for (int i = 0; i < other.length; i++) {
			int a = bytes[at + i] & 255;
			int b = other.bytes[i] & 255;
			if (ignoreCase) {
				a = lower(a);
				b = lower(b);
			}
			if (a != b) {
				return false;
			}
		}
		return true;
	}

	private static int lower(int c) {
		return c >= 'A' && c <= 'Z' || c >= 192 && c <= 222 && c != 215 ? c + 32 : c;
	}

	private static int upper(int c) {
		return c >= 'a' && c <= 'z' || c >= 224 && c <= 254 && c != 247 ? c - 32 : c;
	}

	/** A copy with spaces and control characters cut from both ends. */
	final TextLabel trimmed(boolean check) {
		int start = 0;
		int end = length;
		while (start < end && (bytes[start] & 255) <= 32) {
			start++;
		}
		while (end > start && (bytes[end - 1] & 255) <= 32) {
			end--;
		}
		return of(bytes, start, end - start);
	}

	final TextLabel trim(boolean check) {
		return trimmed(check);
	}

	/** A lower-case copy. */
	final TextLabel toLowerCase(byte check) {
		TextLabel label = of(bytes, 0, length);
		for (int i = 0; i < length; i++) {
			label.bytes[i] = (byte) lower(bytes[i] & 255);
		}
		return label;
	}

	final TextLabel suffix(byte check) {
		return toLowerCase(check);
	}

	/** The lower-case form that archive names are hashed in. */
	final TextLabel normalize(int check) {
		return toLowerCase((byte) 0);
	}

	/** The hash an archive index keeps for a name: h = 31 * h + c over the bytes. */
	final int nameHash(byte check) {
		int hash = 0;
		for (int i = 0; i < length; i++) {
			hash = (bytes[i] & 255) + (hash << 5) - hash;
		}
		return hash;
	}

	/** This label followed by the character c. */
	final TextLabel append(int check, int c) {
		TextLabel label = new TextLabel();
		label.bytes = new byte[length + 1];
		System.arraycopy(bytes, 0, label.bytes, 0, length);
		label.bytes[length] = (byte) c;
		label.length = length + 1;
		return label;
	}

	/**
	 * Copies the characters [start, end) into target at position and returns how many were
	 * copied.
	 */
	final int encode(byte[] target, int start, int end, int check, int position) {
		System.arraycopy(bytes, start, target, position, end - start);
		return end - start;
	}

	/** The characters as a new byte array. */
	final byte[] toBytes(byte check) {
		byte[] copy = new byte[length];
		System.arraycopy(bytes, 0, copy, 0, length);
		return copy;
	}

	/**
	 * The player name as a base-37 number: letters count 1-26, digits 27-36 and anything else 0
	 * (the space), at most 12 characters, with trailing spaces dropped.
	 */
	final long toBase37(int check) {
		long value = 0L;
		for (int i = 0; i < length && i < 12; i++) {
			int c = bytes[i] & 255;
			value *= 37L;
			if (c >= 'A' && c <= 'Z') {
				value += c + 1 - 'A';
			} else if (c >= 'a' && c <= 'z') {
				value += c + 1 - 'a';
			} else if (c >= '0' && c <= '9') {
				value += c + 27 - '0';
			}
		}
		while (value % 37L == 0L && value != 0L) {
			value /= 37L;
		}
		return value;
	}

	final long encodeName(int check) {
		return toBase37(check);
	}

	final long toNameHash(int check) {
		return toBase37(check);
	}

	final long part(int check) {
		return toBase37(check);
	}

	/**
	 * A player name for display: underscores become spaces and the first letter of each word is
	 * upper case, the rest lower case.
	 */
	final TextLabel formatName(int check) {
		TextLabel label = of(bytes, 0, length);
		boolean wordStart = true;
		for (int i = 0; i < length; i++) {
			int c = bytes[i] & 255;
			if (c == '_') {
				c = ' ';
			}
			label.bytes[i] = (byte) (wordStart ? upper(c) : lower(c));
			wordStart = c == ' ';
		}
		return label;
	}

	final TextLabel format(int check) {
		return formatName(check);
	}

	final TextLabel toDisplayName(int check) {
		return formatName(check);
	}

	final TextLabel sanitize(int check) {
		return formatName(check);
	}

	/**
	 * A chat message as shown: lower case, with the first letter of the text and of each sentence
	 * (after '.', '!' or '?') upper case.
	 */
	final TextLabel toSentenceCase(byte check) {
		TextLabel label = toLowerCase((byte) 0);
		boolean sentenceStart = true;
		for (int i = 0; i < length; i++) {
			int c = label.bytes[i] & 255;
			if (sentenceStart && c != ' ') {
				label.bytes[i] = (byte) upper(c);
				sentenceStart = false;
			}
			if (c == '.' || c == '!' || c == '?') {
				sentenceStart = true;
			}
		}
		return label;
	}

	/** True when the label is a whole number of up to nine digits. */
	final boolean isNumber(int check) {
		if (length == 0 || length > 9) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (bytes[i] < '0' || bytes[i] > '9') {
				return false;
			}
		}
		return true;
	}

	/** The value of the digits (see isNumber). */
	final int toInt(int check) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			value = value * 10 + bytes[i] - '0';
		}
		return value;
	}

	public String toString() {
		return new String(bytes, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}

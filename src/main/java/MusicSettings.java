/** The waiting song request's volume parameter and delay (-1 for none). */
final class MusicSettings {
	static int requestParam;
	static int delayedOffset = -1;
}

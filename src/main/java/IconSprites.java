/** The prayer head icons, drawn over a player (its prayerIcon) and over an NPC (its tintColor). */
final class IconSprites {
	/** The sprite group they are loaded from (a name of our own). */
	static TextLabel prayerName = StringTable.create("headicons_prayer", -10983);

	static Bitmap[] iconSprites;
}

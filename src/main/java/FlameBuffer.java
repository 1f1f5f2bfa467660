/** Title-screen flame intensities, 0 to 255, 128 to a row. */
final class FlameBuffer {

	static int[] intensity = new int[32768];

	/** The "runes" set (TitleScreen.load); MapRegionLoader2.blurAndMaskSprite cuts one out of the noise. */
	static IndexedSprite[] runes;

	/**
	 * Moves the flames one frame on (IntHashTable.updateTicks counts the frames): every 256th frame
	 * a new noise field with the next rune cut out of it; then fresh heat in the bottom two rows,
	 * and each cell above takes the mean of the three cells below it and the one two below, less a
	 * sixteenth of the noise, which climbs a row a frame.
	 */
	static final void step() {
		int frame = IntHashTable.updateTicks;
		if ((frame & 255) == 0)
			MapRegionLoader2.blurAndMaskSprite(runes == null ? null : runes[(frame >> 8) % runes.length], 10);
		for (int i = 32512; i < 32768; i++)
			intensity[i] = (int) (Math.random() * 256);
		for (int i = 0; i < 32512; i++) {
			int heat = (intensity[i + 127] + intensity[i + 128] + intensity[i + 129] + intensity[i + 256]) / 4
					- (MenuText.noiseBuffer[i + (frame << 7) & 32767] >> 4);
			intensity[i] = heat < 0 ? 0 : heat;
		}
	}
}

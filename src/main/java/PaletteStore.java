/** The palette the flames fade to and from while PaletteFade.level is positive. */
final class PaletteStore {

	static int[] palette = new int[256];
}

/** How far the flames are faded towards PaletteStore.palette (0 none, up to 1024). */
final class PaletteFade {

	static int level;
}

/** How far the flames are faded towards the fire palette (0 none, up to 1024). */
final class LoadState {

	static int fadeLevel;
}

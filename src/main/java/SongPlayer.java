/** Image buffer of the game frame: the strip left of the viewport (drawn at 0, 4). */
final class SongPlayer {

	static ConfigCache headerPanel;
}

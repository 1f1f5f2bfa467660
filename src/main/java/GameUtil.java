/** Image buffer of the game frame: the strip above the viewport (drawn at 0, 0). */
final class GameUtil {

	static ConfigCache framePanel;
}

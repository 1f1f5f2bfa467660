/** The font of the prompt lines in the chat box (the question and the typed answer). */
final class FontTargets {

	static Panel promptFont;
}

/** A true-colour map-function icon, drawn on the minimap. */
final class Sprite extends Bitmap {
}

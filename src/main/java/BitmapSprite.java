/** A true-colour sprite as BitmapLoader gives it: a piece of the game frame. */
final class BitmapSprite extends Bitmap {
}

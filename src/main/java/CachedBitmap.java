/** A true-colour sprite kept by WorldRenderer.bitmapCache. */
final class CachedBitmap extends Bitmap {
}

/** A true-colour hint-arrow sprite, drawn over the hinted actor. */
final class MapTile extends Bitmap {
}

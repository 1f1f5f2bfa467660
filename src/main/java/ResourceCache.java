/** Scratch of the sprite decoder, released with the decoded sprite group (IntHashTable.clearState). */
final class ResourceCache {

	static Object entry;
}

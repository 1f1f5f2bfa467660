/** The type of client.cacheRef, which is only ever cleared. */
final class CacheHandle {
}

/** The type of SpriteDefinition.cacheLoader, which is only ever cleared. */
final class CacheLoader {
}

/** A true-colour sprite of the group Npc.loadSpriteArray decodes. */
final class ArchiveEntry extends Bitmap {
}

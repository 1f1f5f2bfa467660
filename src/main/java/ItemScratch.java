/** The mouse x used for the drag offset of a dragged item. */
final class ItemScratch {
    static int anchorDiff;
}

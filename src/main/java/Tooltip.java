/** The mouse-over text at the top left of the game view. */
final class Tooltip {
    private static TextLabel moreText = StringTable.create(" @whi@(+", -10983);
    private static TextLabel moreSuffix = StringTable.create(" more)", -10983);

    /**
     * Draws the top menu entry (the one a left click runs) at (4,15), followed by the number of
     * further entries when there are more than two. Nothing is drawn when the only entry is the
     * default one and no item or spell is selected.
     */
    static final void draw(byte guard) {
        int count = SceneCount.optionCount;
        if (count < 2 && InterfaceWidget.instanceCount == 0 && BaseScene.spellSelectionState == 0) {
            return;
        }
        if (count < 1) {
            return;
        }
        TextLabel text = ArchiveLoader2.labels[count - 1];
        if (text == null) {
            return;
        }
        if (count > 2) {
            text = PacketBuffer.joinLabels((byte) -60,
                    new TextLabel[]{text, moreText, Clock.toLabel(count - 2, 10), moreSuffix});
        }
        Npc.sharedCache.drawLabelLeft(text, 4, 15, 0xffffff, true);
    }
}

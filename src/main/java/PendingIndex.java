/**
 * The component hovered in the current interface pass, the lock of the disk worker, the queue of
 * projectiles in flight, and the scrollbar handler of the chat box and scrolling interfaces.
 */
final class PendingIndex {
    static int hoverId = -1;
    static Object lock = new Object();
    static LinkedNodeList queue = new LinkedNodeList();

    /**
     * Scrolls component when the mouse (mouseX, mouseY) clicks its 16-pixel scrollbar at x, from
     * y down height pixels over content scrollHeight high: the arrows at either end move the
     * content by 16 pixels, a click on the track moves the thumb's centre there. The caller
     * clamps the result. A scroll in the sidebar (mode 1) or chat box (mode 2) asks for a redraw.
     */
    static final void handleScrollbar(int mouseY, int height, int guard, int mode, int x, InputDispatch component,
            int mouseX, int y, int scrollHeight) {
        if (SavedState.clickButton != 1 || mouseX < x || mouseX >= x + 16 || mouseY < y || mouseY >= y + height) {
            return;
        }
        int before = component.scrollY;
        if (mouseY < y + 16) {
            component.scrollY -= 16;
        } else if (mouseY >= y + height - 16) {
            component.scrollY += 16;
        } else {
            int track = height - 32;
            int thumb = scrollHeight > 0 ? track * height / scrollHeight : track;
            if (thumb < 8) {
                thumb = 8;
            }
            if (track > thumb) {
                int position = mouseY - y - 16 - thumb / 2;
                component.scrollY = position * (scrollHeight - height) / (track - thumb);
            }
        }
        if (component.scrollY != before) {
            if (mode == 1) {
                BufferFlusher.redrawSidebar = true;
            }
            if (mode == 2) {
                LinkedNodeList.dirty = true;
            }
        }
    }

    /** Releases the statics. */
    static final void clearPending(byte guard) {
        queue = null;
        lock = null;
    }
}

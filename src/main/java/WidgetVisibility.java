/** Whether a hidden interface container is shown; the same test as BlurBuffer.isVisible. */
final class WidgetVisibility {
    static final boolean isRevealed(int component, byte guard, int mode) {
        return BlurBuffer.isVisible(component, guard, mode);
    }
}

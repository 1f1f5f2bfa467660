/** Whether a hidden interface container is shown; the same test as BlurBuffer.isHovered. */
final class WidgetVisibility {
    static final boolean isRevealed(int component, byte guard, int mode) {
        return BlurBuffer.isHovered(component, guard, mode);
    }
}

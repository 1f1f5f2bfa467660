/** The y where an item drag started; it follows the container as it scrolls. */
final class WorldRendererDrag {
    static int dragStart;
}

/** The camera height above the ground that the follow camera eases toward. */
final class ZoomState {
    static int panelFlag;
}

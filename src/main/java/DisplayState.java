/** The music group queued to play next. */
final class DisplayState {
    static int pendingGroupId;
}

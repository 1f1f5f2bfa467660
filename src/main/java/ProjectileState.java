/** One of the open-interface ids released at login, and counters. */
final class ProjectileState {
    static int activeId = -1;
    static int spanY, nodes, weight, volume, priority, scale, fade;
}

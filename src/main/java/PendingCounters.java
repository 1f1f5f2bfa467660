/** How many update-server requests wait in RequestQueues.queue to be sent. */
final class PendingCounters {
	static int waiting;
}

/** How many requests sent from RequestQueues.queue still await their reply (at most 20). */
final class PrefetchCounters {
	static int inFlight;
}

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A table of update-server request nodes by their long key, kept in the order they were put.
 * It holds the nodes without linking them, so a node can sit in a table and in a FontSet queue at
 * once (IntHashTable.setConnection puts a request in both).
 */
final class Cache {
	private final LinkedHashMap<Long, CacheNode> nodes = new LinkedHashMap<Long, CacheNode>();

	/** Stores node under key, replacing any node stored there. */
	final void put(byte check, CacheNode node, long key) {
		nodes.put(key, node);
	}

	/** The node stored under key, or null. */
	final CacheNode get(long key, int check) {
		return nodes.get(key);
	}

	/** Takes out and returns the oldest node, or null when the table is empty. */
	final CacheNode poll(byte check) {
		Iterator<CacheNode> it = nodes.values().iterator();
		if (!it.hasNext()) {
			return null;
		}
		CacheNode node = it.next();
		it.remove();
		return node;
	}

	/** The same as poll: the oldest node, taken out. */
	final CacheNode take(byte check) {
		return poll(check);
	}

	/** Takes node out if it is the one stored under its key. */
	final void remove(CacheNode node) {
		nodes.remove(node.key, node);
	}
}

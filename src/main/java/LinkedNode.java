public class LinkedNode {

    /**
     * Volatile like data, so other threads see the latest write.
     */
    public volatile int version = 0;

    // Next node in the chain.
    LinkedNode next;

    Object payload;
	public volatile Object data;

    public int size;
	
	int flags;
}

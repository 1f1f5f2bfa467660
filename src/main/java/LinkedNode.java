public class LinkedNode {

    /**
     * Volatile like result, so other threads see the latest write.
     */
    public volatile int status = 0;

    // Next node in the chain.
    LinkedNode next;

    Object argument;
	public volatile Object result;

    public int value;
	
	int kind;
}

package welredex.common.util;

import java.util.EmptyStackException;
import java.util.Vector;

public class FIFOQueue extends Vector {

    /**
     * Index of the first live element. The slots before it hold nulls left by dequeue.
     */
    private int head = 0;

    public synchronized boolean isEmpty() {
	return size() == head;
    }

    public synchronized Object peek() {
	if(isEmpty()) 
	    throw new EmptyStackException();
	else
	    return elementAt(head);
    }

    public synchronized Object dequeue() {
	Object item = peek();
	set(head, null);
	++head;

	// trim the list down once more than half of it
	// is dequeued slots
	if(head > 10 && head*2 > size()) {
	   removeRange(0, head);
	   head = 0;
	}

	return item;
    }

    /**
     * size() still counts dead slots; this count does not.
     */
    public synchronized int totalEnqueued() {
	return size() - head;
    }

    public synchronized void enqueue(Object o) {
	add(o);
    }

    // puts an item back at the head of the queue
    public synchronized void pushBack(Object item) {
	// Goes in before head, so the next dequeue returns it.
	insertElementAt(item, head);
    }
}

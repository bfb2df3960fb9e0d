package welredex.common.util;

import java.util.LinkedList;
import java.util.List;

/** 
 *	Queue of work items that are processed one at a time
 *  on a dedicated worker thread.
 */
public abstract class WorkQueue {

	/** 
	 *	Class for executing the thread for a work queue item 
	 */
	private static class WorkerThread extends Thread {
    	private final WorkQueue owner;
    	
    	/** 
    	 * 	Thread for the work queue, with a default name.
    	 * 	@param that queue to work on
    	 */
    	
    	public WorkerThread (WorkQueue that) {
    	    owner = that;
    	}
    	
    	/** 
    	 * 	Name the thread and initialize it.
    	 * 	@param that queue to work on
    	 * 	@param name for the thread
    	 */
    	  
    	public WorkerThread (WorkQueue that, String name) {
    	    super(name);
    	    owner = that;
    	}
    	
    	/** 
    	 * 	Takes items off the queue and processes them until the
    	 * 	queue is stopped or the thread is interrupted.
    	 */  
    	
    	public void run () {
    	    while (true) {
    	        Object item = null;
    	        // The queue's monitor guards both the list and the stopped flag.
    	        synchronized (owner.queue) {
    	            if (owner.stopped) {
    	                break;
    	            }
    	            try {
    	                // A loop rather than a single wait, so a wakeup with nothing to do waits
    	                // again.
    	                while (owner.queue.isEmpty() && ! owner.stopped) {
    	                    owner.queue.wait();
    	                }
    	            } catch (InterruptedException e) {
    	                break;
    	            }
    	            // Stop wins over pending work: items still queued are never processed.
    	            if (owner.stopped) {
    	                break;
    	            }
    	            // Taken under the lock, but processed outside it, so enqueue is not blocked
    	            // while processItem runs.
    	            item = owner.queue.remove(0);
    	        }
    	        try {
    	            owner.processItem(item);
    	        } catch (InterruptedException ie) {
    	            break;
    	        }
    	    }
    	}
	}
	
	/** 
	 * 	This queue for the work items 
	 */
	
	private final List queue;
	
	/** 
	 * 	This sets the flag to stop a queue 
	 */
	
	private boolean stopped;

	/** 
	 * 	Creates the queue and starts its worker thread.
	 * 	@param threadName name for the worker thread
	 */
	  
	protected WorkQueue (String threadName) {
		this.queue = new LinkedList();
		this.stopped = false;
		WorkerThread worker = new WorkerThread(this, threadName);
		// Exactly one worker per queue, so items run one at a time in enqueue order.
		worker.start();
	}
	
	/** 
	 * 	This places an item on the queue. 
	 * 	@param item
	 */
	
	public final void enqueue (Object item) {
		synchronized (this.queue) {
			this.queue.add (item);
			// notify is enough because only the one worker waits on this monitor.
			this.queue.notify();
		}
	}
	
	/** 
	 * 	This stops a queue.
	 */
	
	public final void stop () {
		synchronized (this.queue) {
			// Wakes a waiting worker. An item already being processed finishes first.
			this.stopped = true;
			this.queue.notify();
		}
	}
	
	/** 
	 * 	Processes an item from the queue
	 * 	@param item to execute
	 */
	
	protected abstract void processItem (Object item) throws InterruptedException;
}

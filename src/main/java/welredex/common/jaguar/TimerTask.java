package welredex.common.jaguar;

/**
 * The {@code TimerTask} class extends {@code java.util.TimerTask} with a
 * cancel flag that is read and written synchronously, so that
 * {@link Timer} can tell whether a repeating task was cancelled.
 */
  
public abstract class TimerTask extends java.util.TimerTask {
    /**
     * Private, so only this class can lock on it.
     */
    private final Object lock = new Object ();
    private boolean cancelFlag;
    
    /**
     *    TimerTask()
     *    <p>Constructor for the TimerTask class.</p>
     */
    
    protected TimerTask () {
    	this.cancelFlag = false;
        }
    
    /**
     *    cancel()
     *    <p>Action to cancel this event.</p>
     *    @return True if this call was the first to cancel the task.
     */
    
    public boolean cancel () {
        // Keeps the java.util.TimerTask state in step, but Timer.pulse reads only cancelFlag.
        super.cancel ();

        synchronized (this.lock) {
        	// True only for the first call; later calls return false.
        	boolean temp = !this.cancelFlag;
        	this.cancelFlag = true;
        	return temp;
        }
    }

    /**
     *    isCancelled()
     *    <p>Indicates whether or not the task was cancelled.</p>
     *    @return cancelFlag True if the task was cancelled.
     */
    
    public boolean isCancelled () {
        synchronized (this.lock) {
        return this.cancelFlag;
        }
    }
}

package welredex.common.jaguar;

import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The {@code Timer} class mirrors the API of {@code java.util.Timer},
 * minus thread management. No thread is started, so the {@code pulse()}
 * method of this class must be called periodically to run the tasks that
 * have become due. This periodic call can be made from anywhere, as this
 * class is designed to be thread safe. Preferably, it would be called from
 * within the event loop of your application.
 */

public class Timer extends java.util.Timer {
    /**
     * ScheduledTask class
     * <p>A node in the linked list of tasks that are due to run at the
     * same time.</p>
     */
    class ScheduledTask {
        java.util.TimerTask task;
        ScheduledTask       next;
    	long time;
    	long period;
    	
    	/**
         *    ScheduledTask(TimerTask, long, long)
         *    <p>Constructor for the ScheduledTask class, which represents
         *	  a scheduled event.</p>
         *    @param from TimerTask that needs to be scheduled
         *    @param when time for the task to be activated
         *    @param duration interval between repeated runs, 0 for a single run
    	 */

        ScheduledTask (java.util.TimerTask from, long when, long duration) {
        	task = from;
        	time = when;
        	period  = duration;
        	next = null;
        }
    }
    /**
     * Keys are absolute Long times in ms. Each value heads a chain of ScheduledTasks due at that
     * time. The map is also the lock for every change to the schedule.
     */
    private TreeMap scheduledTasks; // of ScheduledTask

    /** Counts calls to cancel(), so a pulse can tell that one was made while a task ran. */
    private int cancelCount;

    public Timer () {
        // Stops the thread started by the java.util.Timer constructor.
        super.cancel ();
        scheduledTasks = new TreeMap ();
    }

    /* The daemon flag is ignored, as no thread is created. */

    public Timer (boolean isDaemon) {
        super.cancel ();
        scheduledTasks = new TreeMap ();
    }

    /**
     * Drops every pending entry. A task already taken out by the pulse in progress still runs.
     */
    public void cancel () {
        synchronized (scheduledTasks) {
            cancelCount++;
            scheduledTasks.clear();
        }
    }
    
    /**
     *    schedule (TimerTask, long)
     *    <p>Action to schedule a task to run after a specified delay.</p>
     *    @param task to be run
     *    @param delay time to wait before implementing this task
     */

    public void schedule (java.util.TimerTask task, long delay) {
    	if (delay < 0) {
    		throw new IllegalArgumentException ("Negative delay.");
    	}
        this.sched (task, System.currentTimeMillis () + delay, 0);
    }

    /**
     *    schedule (TimerTask, Date)
     *    <p>Action to scheduled a task for a specific time.  If the time is
     *    in the past, the task runs on the next pulse.</p>
     *    @param task to be run
     *    @param time absolute to run this task
     */

    public void schedule (java.util.TimerTask task, Date time) {
    	// A time already past gives a key below the next pulse's "now", so the task runs on that
    	// pulse.
    	this.sched (task, time.getTime(), 0);
    }

    /**
     *    schedule (TimerTask, long, long)
     *    <p>Action to schedule a task to run after a specified delay and then
     *    repeatedly at a predetermined interval.  Fixed delay execution is 
     *    schedule using this method.</p>
     *    @param task to be run
     *    @param delay time to wait before implementing this task
     *    @param time interval for each execution
     */

    public void schedule (java.util.TimerTask task, long delay, 
    			    long time) {
    	if (delay < 0) {
    		throw new IllegalArgumentException ("Negative delay.");
        }

    	// A period of 0 means run once, so the repeating overloads reject it.
    	if (time <= 0) {
    		throw new IllegalArgumentException ("Non-positive period.");
        }
        this.sched (task, System.currentTimeMillis () + delay, 
        		time);
    }

    /**
     *    schedule (TimerTask, Date, long)
     *    <p>Action to scheduled a task for a specified time, and then 
     *    afterwards each subsequent time is defined as the previous time
     *    plus a fixed time interval.</p>
     *    @see #schedule (TimerTask, long, long)
     *    @param task to be run
     *    @param firstTime absolute delay to run this task
     *    @param time interval that this task should run once it has started
     */

    public void schedule (java.util.TimerTask task, Date firstTime, 
    				      long time) {
    	if (time <= 0) {
    		throw new IllegalArgumentException ("Non-positive period.");
        }
        this.sched (task, firstTime.getTime(), time);
    }

    /**
     *    scheduleAtFixedRate (TimerTask, long, long)
     *    <p>Behaves the same as schedule (TimerTask, long, long): the
     *    next run is timed from the end of the previous one.</p>
     *    @param task to be run
     *    @param delay time to wait before implementing this task
     *    @param time interval for each execution
     */

    public void scheduleAtFixedRate (java.util.TimerTask task, long delay, 
    				     long time) {
    	if (delay < 0) {
    		throw new IllegalArgumentException ("Negative delay.");
        }
    	if (time <= 0) {
    		throw new IllegalArgumentException ("Non-positive period.");
        }
        // The period is passed to sched exactly as schedule() does, so runs are fixed-delay, not
        // fixed-rate.
        this.sched (task, System.currentTimeMillis () + delay, 
        		time);
    }

    /**
     *    scheduleAtFixedRate(TimerTask, Date, long)
     *    <p>Behaves the same as schedule (TimerTask, Date, long): the
     *    next run is timed from the end of the previous one.</p>
     *    @param task to be run
     *    @param firstTime absolute delay to run this task
     *    @param time interval that this task should run once it has started
     */

    public void scheduleAtFixedRate (java.util.TimerTask task, Date firstTime, 
                                     long time) {
    	if (time <= 0) {
    		throw new IllegalArgumentException ("Non-positive period.");
        }
        this.sched (task, firstTime.getTime(), time);
    }

    /**
     *    addTask(ScheduledTask)
     *    <p>Adds a new task to the linked list of tasks.</p>
     *    @param st task to add
     */

    private void addTask (ScheduledTask st) {
           
        /* Sorts them on insertion rather than on execution
           so we get execution in a timely fashion rather
		   than just chipping away a one whenever pulse is
		   called */

        Long time = new Long (st.time);
        // The caller must hold the lock on scheduledTasks; sched and pulse both do.
        ScheduledTask head = (ScheduledTask)this.scheduledTasks.get (time);

        if (head != null) {

           /* Already have a task scheduled at this time */

           st.next = head.next;
           head.next = st;
        } else {
           this.scheduledTasks.put (time, st);
        }
   }
	
    /**
     *    pulse()
     *    <p>Effect action by running through the list of scheduled events.
     *	  Basically used to poll the list to run a scheduled event.</p>
     */
    
    public void pulse() {
		
		/* The head map is a live view, so the while loop keeps going
		  until every task due before now has been taken out.  The
		  scheduled tasks are sorted on insertion rather than on
		  every call. */

		synchronized (this.scheduledTasks) {
		    // headMap excludes its bound, so a task due exactly at "now" waits for a later pulse.
		    Long now = new Long (System.currentTimeMillis ());
		    // This view is live: removing from it removes from scheduledTasks. A task whose run
		    // schedules a past time on this timer lands in the view and runs in this same pulse.
		    SortedMap oldtasks = this.scheduledTasks.headMap (now);
			
			/* This set of calls tries to get all the tasks scheduled for 
			   that time.  Multiple tasks are stored off the earlier one. */
			
			while (!oldtasks.isEmpty()) {
				Object first = oldtasks.firstKey ();
		    	// Takes the whole chain out before running it, so a task re-added at the same time
		    	// starts a new chain.
		    	ScheduledTask st = (ScheduledTask)oldtasks.remove(first);
		    	do {
		            ScheduledTask nexttask = st.next;
                	// Unlinks before running, because addTask reuses next when the task is
                	// re-added.
                	st.next = null;
					/* Store off next in case the task tries to schedule more */	
					int gen = this.cancelCount;
					boolean ran = false;
					try {
						st.task.run ();
						ran = true;
					} finally {
						// A task that throws leaves the rest of its chain to run on a later pulse.
						while (!ran && nexttask != null) {
							ScheduledTask rest = nexttask.next;
							nexttask.next = null;
							this.addTask(nexttask);
							nexttask = rest;
						}
					}
					// Only this package's TimerTask exposes a cancel flag. Any other
					// java.util.TimerTask with a period keeps repeating.
					if ((!(st.task instanceof TimerTask)
					        || !(((TimerTask) st.task).isCancelled()))
					    && (gen == this.cancelCount)
	 				    && (st.period > 0)) {
						// The delay counts from the end of this run, which gives fixed-delay
						// timing. With period 1000 and a run ending at 5030, the next run is at
						// 6030, after "now", so the while loop still ends.
						st.time = System.currentTimeMillis () + st.period;
						this.addTask(st);
					}
		     		st = nexttask;
		    	} while (st != null);
			}
		}
	}
	
    /**
     *    sched(TimerTask, long, long)
     *    <p>Launch either a single-execute task or a repeat task.  A task
     *    repeats at the given interval where period > 0, and runs once
     *    where period = 0.</p>
     *    @param task that needs to be executed.
     *    @param time absolute time at which to execute this task
     *    @param period time to wait in between executions
     */
	
    protected void sched (java.util.TimerTask task, long time, long period) {

       /* time is absolute, in System.currentTimeMillis() terms */

       ScheduledTask newtask = new ScheduledTask (task, time, period);
       
       // addTask does not lock by itself.
       synchronized (this.scheduledTasks) {
           this.addTask (newtask);
       }
    }
}

package welredex.message.rules;

import java.util.Set;
import java.util.TimerTask;

/**
 * Runs tasks at the times a schedule describes.
 */
public interface Scheduler {
  /**
   * Runs task at the times schedule describes. Every pending runner is kept in tasks, so that the
   * caller can cancel them.
   */
  public void schedule(TimerTask task, ScheduleNode schedule, Set tasks);
}

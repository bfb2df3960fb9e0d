package welredex.message.rules;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns a ScheduleNode tree into timer runs. A repeating schedule is carried by SchedulerTimerTask
 * runners, and each runner schedules its successor after it runs, so one timer thread does all the
 * work.
 */
public class SchedulerTimer extends Timer implements Scheduler
{
  public SchedulerTimer() {
      // The timer thread is a daemon, so pending schedules never keep the JVM from exiting.
      super(true);
  }

  public void schedule(TimerTask task, ScheduleNode schedule, Set tasks) {
      scheduleTask(task, schedule, tasks);
  }

  /**
   * Dispatches on the concrete node type. An unknown type raises IllegalArgumentException with its
   * class name. A null schedule fails every instanceof test and then throws NullPointerException
   * at getClass.
   */
  protected void scheduleTask(TimerTask task, ScheduleNode schedule, Set tasks) {
      if (schedule instanceof ScheduleNode.Schedules) {
          scheduleTask(task, (ScheduleNode.Schedules) schedule, tasks);
      } else if (schedule instanceof ScheduleNode.Never) {
          scheduleTask(task, (ScheduleNode.Never) schedule, tasks);
      } else if (schedule instanceof ScheduleNode.Always) {
          scheduleTask(task, (ScheduleNode.Always) schedule, tasks);
      } else if (schedule instanceof ScheduleNode.ScheduleElements) {
          scheduleTask(task, (ScheduleNode.ScheduleElements) schedule, tasks);
      } else {
          throw new IllegalArgumentException(schedule.getClass().getName());
      }
  }

  /**
   * Each sub-schedule is scheduled on its own, so overlapping sub-schedules get separate runners
   * and the task runs once for each of them.
   */
  protected void scheduleTask(TimerTask task, ScheduleNode.Schedules schedules, Set tasks) {
      for(Iterator it = schedules.scheds.iterator(); it.hasNext(); ) {
          ScheduleNode subschedule = (ScheduleNode) it.next();
          scheduleTask(task, subschedule, tasks);
      }
  }

  /**
   * A Never schedule adds nothing to the timer or to the task set.
   */
  protected void scheduleTask(TimerTask task, ScheduleNode.Never schedule, Set tasks) {
      return;
  }

  /**
   * Always cannot be expressed as timer runs and is rejected.
   */
  protected void scheduleTask(TimerTask task, ScheduleNode.Always schedule, Set tasks) {
      throw new IllegalArgumentException();
  }

  /**
   * Collects the elements of one schedule and starts the runners. A later element of the same kind
   * replaces an earlier one. Between also sets the start time, so it and StartingTime override
   * each other in list order. An every of -1 means there is no interval.
   */
  protected void scheduleTask(TimerTask task, ScheduleNode.ScheduleElements schedule, Set tasks) {
      long every = -1;
      Date startingTime = null;
      Date betweenEnd = null;
      Date date = null;
      int [] daysOfWeek = null;
      int [] daysOfMonth = null;

      // Examine schedule contents.
      for(Iterator it = schedule.els.iterator(); it.hasNext(); ) {
          ScheduleNode.SingleSchedule el = (ScheduleNode.SingleSchedule) it.next();
          if (el instanceof ScheduleNode.EveryHours) {
              // Intervals are held in milliseconds, so an interval of 2 minutes gives 120000.
              every = (1000 * 60 * 60) * ((ScheduleNode.Every) el).interval;
          } else if (el instanceof ScheduleNode.EveryMinutes) {
              every = (1000 * 60) * ((ScheduleNode.Every) el).interval;
          } else if (el instanceof ScheduleNode.EverySeconds) {
              every = 1000 * ((ScheduleNode.Every) el).interval;
          } else if (el instanceof ScheduleNode.OnDaysOfWeek) {
              daysOfWeek = ((ScheduleNode.On) el).dateValues;
          } else if (el instanceof ScheduleNode.OnDaysOfMonth) {
              daysOfMonth = ((ScheduleNode.On) el).dateValues;
          } else if (el instanceof ScheduleNode.StartingTime) {
              startingTime = ((ScheduleNode.StartingTime) el).time;
          } else if (el instanceof ScheduleNode.StartingDate) {
              date = ((ScheduleNode.StartingDate) el).date;
          } else if (el instanceof ScheduleNode.Between) {
              startingTime = ((ScheduleNode.Between) el).startTime;
              betweenEnd = ((ScheduleNode.Between) el).endTime;
          }
      }

      Date startDate = determineStart(date, startingTime);

      Calendar start = null;
      Calendar end = null;
      if (startingTime != null) {
          start = new GregorianCalendar();
          start.setTime(startingTime);
      }

      if (betweenEnd != null) {
          end = new GregorianCalendar();
          end.setTime(betweenEnd);
      }

      // Each listed day gets its own runner, all computed from the same start date.
      if (daysOfMonth != null && daysOfMonth.length > 0) {
          for(int i = 0; i < daysOfMonth.length; i++) {
              Date nextDate;
              // Without an interval a runner fires once on each matching day at the start time.
              // With an interval it repeats inside that day's start/end window.
              if (every != -1) {
                  nextDate = nextTimeDayOfMonth(startDate, daysOfMonth[i], start, end, every);
              } else {
                  nextDate = nextTimeDayOfMonth(startDate, daysOfMonth[i], start);
              }

              if (every != -1) {
                  TimerTask runner = new SchedulerTimerTask(this, task, daysOfMonth[i], -1, start, end, every, tasks);
                  schedule(runner, nextDate);
              } else {
                  schedule(new SchedulerTimerTask(this, task, daysOfMonth[i], -1, start, end, -1, tasks), nextDate);
              }
          }
      } else if (daysOfWeek != null && daysOfWeek.length > 0) {
          for(int i = 0; i < daysOfWeek.length; i++) {
              Date nextDate;
              if (every != -1) {
                  nextDate = nextTimeDayOfWeek(startDate, daysOfWeek[i], start, end, every);
              } else {
                  nextDate = nextTimeDayOfWeek(startDate, daysOfWeek[i], start);
              }

              if (every != -1) {
                  schedule(new SchedulerTimerTask(this, task, -1, daysOfWeek[i], start, end, every, tasks), nextDate);
              } else {
                  schedule(new SchedulerTimerTask(this, task, -1, daysOfWeek[i], start, end, -1, tasks), nextDate);
              }
          }
      } else if (every != -1) {
          // The first run comes one interval after the start, not at it. For example, a start of
          // 09:00 with every 15 minutes first runs at 09:15.
          startDate = nextTime(startDate, start, end, every);

          schedule(new SchedulerTimerTask(this, task, -1, -1, start, end, every, tasks), startDate);
      } else {
          // A one-time run is not wrapped. The task itself goes into the set and is scheduled
          // directly, and nothing here removes it afterwards.
          tasks.add(task);

          schedule(task, startDate);
      }
  }

  /**
   * Works out the first instant to plan from. A date that is not in the past wins, and it takes
   * its time of day from timeOfDay when that is given. A missing or past date means now. With a
   * time of day it means today at that time, moved to tomorrow if that time has passed, so 08:00
   * asked at 09:30 gives tomorrow 08:00.
   */
  private Date determineStart(Date date, Date timeOfDay) {
      if ((date != null) && (!date.before(new Date()))) {
          if (timeOfDay != null) {
              Calendar startDate = new GregorianCalendar();
              startDate.setTime(timeOfDay);

              Calendar st = new GregorianCalendar();
              st.setTime(date);
              setTimePart(st, startDate);

              return st.getTime();
          } else {
              return date;
          }
      } else if (timeOfDay == null) {
          return new Date();
      } else {
          Calendar st = new GregorianCalendar();
          Calendar startTime = new GregorianCalendar();
          startTime.setTime(timeOfDay);

          setTimePart(st, startTime);

          if (st.getTimeInMillis() < System.currentTimeMillis()) {
              st.add(Calendar.DAY_OF_MONTH, 1);
          }

          return st.getTime();
      }
  }

  /**
   * This class is extended to add the functionality of having a timer
   * keep running. Example: run every minute. After the first run, the timer
   * must have the "run every minute" functionality. Finally, this scheduler
   * does not use fixed-rate scheduling.
   */
  static class SchedulerTimerTask extends TimerTask
  {
     /**
      * Each runner serves a single timer run. A TimerTask cannot be scheduled twice, so run()
      * builds a fresh runner for the next time.
      */
     private Timer timer;
     private TimerTask task;
     private int dayOfMonth;
     private int dayOfWeek;
     private Calendar startTime;
     private Calendar endTime;
     private long every;

     private Set tasks;

     /**
      * @param dayOfMonth -1 to indicate no day
      * @param dayOfWeek -1 to indicate no day
      * @param every -1 to indicate no time period.
      * @param tasks The set of tasks that the current task should be part
      *    of. When the task is done, it is removed from the set. When
      *    it is scheduled again with the timer, it is added to it again.
      */
     SchedulerTimerTask(Timer timer, TimerTask task, int dayOfMonth, int dayOfWeek,
                        Calendar startTime, Calendar endTime, long every, Set tasks) {
         this.timer = timer;
         this.task = task;
         this.dayOfMonth = dayOfMonth;
         this.dayOfWeek = dayOfWeek;
         this.startTime = startTime;
         this.endTime = endTime;
         this.every = every;

         this.tasks = tasks;
         // Because the runner registers here, it is in the set from before the timer receives it
         // until it has run.
         tasks.add(this);
     }

     /**
      * Runs the wrapped task. Afterwards, schedules a new runner with the
      * provided timer for the next matching time, if there is one.
      */
     public void run() {
         // Perform the given job.
         task.run();

         // Remove job from set in case it is no longer being run.
         tasks.remove(this);

         // The next time is computed from the planned execution time rather than the clock, so a
         // slow task does not push later runs back. If task.run() throws, none of this happens: no
         // successor is made, this runner stays in the set, and the uncaught exception ends the
         // timer's thread.
         Date d;
         if (dayOfMonth != -1) {
             if (every != -1) {
                 d = nextTimeDayOfMonth(new Date(scheduledExecutionTime()), dayOfMonth, startTime, endTime, every);
             } else {
                 d = nextTimeDayOfMonth(new Date(scheduledExecutionTime()), dayOfMonth, startTime);
             }
         } else if (dayOfWeek != -1) {
             if (every != -1) {
                 d = nextTimeDayOfWeek(new Date(scheduledExecutionTime()), dayOfWeek, startTime, endTime, every);
             } else {
                 d = nextTimeDayOfWeek(new Date(scheduledExecutionTime()), dayOfWeek, startTime);
             }
         } else {
             // This branch is only reached with an interval, because scheduleTask never wraps a
             // task that has neither a day nor an interval.
             d = nextTime(new Date(scheduledExecutionTime()), startTime, endTime, every);
         }

         // No next time ends this chain of runners. The runner has already left the set, so the
         // set no longer holds it.
         if (d == null) {
             return;
         }

         timer.schedule(new SchedulerTimerTask(timer, task, dayOfMonth, dayOfWeek,
                                               startTime, endTime, every, tasks), d);
     }

  }

      /**
       * Computes the earliest time after 'd' where the specified time period
       * elapses (relative to d). Also, the time must be on the same day and
       * must be between startTime and endTime. The returned date is
       * guaranteed to be after d. If the time period occurs outside of the
       * specified hours on the current day and no other hours are allowed
       * (indicated by startTime being null), then null is returned. Otherwise,
       * the time period is applied against the start time of the next day.
       *
       * @param every The milliseconds to adjust by (one day = 86400000)
       */
      private static Date nextTime(Date d, Calendar startTime, Calendar endTime, long every) {
          if (every == -1) {
              throw new IllegalArgumentException();
          }

          // Without an end time there is no daily window, and runs repeat around the clock.
          if (endTime == null) {
              return new Date(d.getTime() + every); // Period from given date.
          }

          Calendar timeA = new GregorianCalendar();
          timeA.setTime(d);

          // Calculate latest time that the time period can occur today.
          Calendar timeB = (Calendar) timeA.clone();
          setTimePart(timeB, endTime);

          // If time period is still in today's limits, do it today.
          if (d.getTime() + every <= timeB.getTimeInMillis()) {
              return new Date(d.getTime() + every);
          }

          // If no day is specified, and no time period is satisfied for
          // today, then there just is no next date.
          if (startTime == null) {
              return null;
          }

          // Calculate the start time on the next day.
          timeB = (Calendar) timeA.clone();
          // For example, with every 30 minutes, a window of 09:00 to 17:00 and d at 16:45, 17:15
          // is past the end, so the result is 09:00 the next day.
          setTimePart(timeB, startTime);

          // Add one day.
          timeB.add(Calendar.DAY_OF_MONTH, 1);

          return timeB.getTime();
      }

      /**
       * Computes the earliest time after 'date' such that the specified day-of-month
       * is active according to the given time-of-day. If 0 is the date, indicating
       * the last day of the month, then the last day of the next month is used
       * if the current day is past the last day of the current month.
       * The returned date is guaranteed to be after d.
       *
       * @param startTime Specifies time-of-day. If null, then 00:00:00 stands in
       *    its place.
       */
      private static Date nextTimeDayOfMonth(Date date, int day, Calendar startTime) {
          if (day == -1) {
              throw new IllegalArgumentException();
          }

          Calendar today = new GregorianCalendar();
          today.setTime(date);

          int assignedDay = day;
          if (day == 0) {
              // Day 0 means the last day of the current month, such as 30 in April.
              assignedDay = today.getActualMaximum(Calendar.DATE);
          }
          int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);

          Calendar timeA = (Calendar) today.clone();
          if (startTime == null) {
              zeroTimePart(timeA);
          } else {
              setTimePart(timeA, startTime);
          }

          // Same day and the start time has not passed yet.
          if ((dayOfMonth == assignedDay) && (date.getTime() <= timeA.getTimeInMillis())) {
              return new Date(date.getTime() + 1000);
          }

          // Assigned day is still ahead in the current month.
          if ((dayOfMonth < assignedDay) && (assignedDay <= today.getActualMaximum(Calendar.DAY_OF_MONTH))) {
              timeA.set(Calendar.DATE, assignedDay);
              return timeA.getTime();
          } else {
              toNextMonthWithDay(timeA, day, assignedDay);

              // Advance if 0 was given to last day in month.
              if (day == 0) {
                  assignedDay = timeA.getActualMaximum(Calendar.DAY_OF_MONTH);
              }

              // The day is moved to the 1st before add(MONTH, 1), so it is neither clamped nor
              // rolled. The day is then set explicitly for the new month.
              timeA.set(Calendar.DAY_OF_MONTH, assignedDay);
          }

          return timeA.getTime();
      }

      /**
       * Computes the earliest time after 'date' such that the specified day-of-month
       * is active according to the given start time, end time, and interval. If 0 is
       * the date, indicating the last day of the month, then the last day of the next
       * month is used if the current day is past the last day of the current month.
       * The returned date is guaranteed to be after d.
       *
       * @param startTime Specifies time-of-day. If null, then 00:00:00 stands in
       *    its place.
       * @param endTime If null, then midnight at the end of the day stands in its place.
       * @param every Positive milliseconds between applications.
       */
      private static Date nextTimeDayOfMonth(Date date, int day, Calendar startTime,
                                             Calendar endTime, long every)
      {
          if (every == -1) {
              throw new IllegalArgumentException();
          }

          if (day == -1) {
              throw new IllegalArgumentException();
          }

          Calendar today = new GregorianCalendar();
          today.setTime(date);

          int assignedDay = day;
          if (day == 0) {
              assignedDay = today.getActualMaximum(Calendar.DATE);
          }
          int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);

          Calendar todayEnd = null;
          if (endTime != null) {
              todayEnd = (Calendar) today.clone();
              setTimePart(todayEnd, endTime);
          } else {
              todayEnd = (Calendar) today.clone();
              todayEnd.add(Calendar.DAY_OF_MONTH, 1);
              zeroTimePart(todayEnd);
          }

          Calendar timeA = (Calendar) today.clone();
          if (startTime == null) {
              zeroTimePart(timeA);
          } else {
              setTimePart(timeA, startTime);
          }

          // Same day and next occurrence of interval is within current limits.
          if ((dayOfMonth == assignedDay) && (date.getTime() + every <= todayEnd.getTimeInMillis())) {
              return new Date(date.getTime() + every);
          }

          // Assigned day is still ahead in the current month.
          if ((dayOfMonth < assignedDay) && (assignedDay <= today.getActualMaximum(Calendar.DAY_OF_MONTH))) {
              timeA.set(Calendar.DATE, assignedDay);
              return timeA.getTime();
          } else {
              toNextMonthWithDay(timeA, day, assignedDay);

              // Advance if 0 was given to last day in month.
              if (day == 0) {
                  assignedDay = timeA.getActualMaximum(Calendar.DAY_OF_MONTH);
              }

              timeA.set(Calendar.DAY_OF_MONTH, assignedDay);
          }

          return timeA.getTime();
      }

      /**
       * Sets timeA to the 1st of the next month that has the assigned day (of the next month for
       * day 0).
       */
      private static void toNextMonthWithDay(Calendar timeA, int day, int assignedDay) {
          timeA.set(Calendar.DAY_OF_MONTH, 1);
          do {
              timeA.add(Calendar.MONTH, 1);
          } while ((day != 0) && (assignedDay <= timeA.getMaximum(Calendar.DAY_OF_MONTH))
                   && (timeA.getActualMaximum(Calendar.DAY_OF_MONTH) < assignedDay));
      }

      /**
       * Computes the earliest time after 'date' such that the specified day-of-week
       * is active according to the given time-of-day.
       * The returned date is guaranteed to be after d.
       *
       * @param day Days of week start with 1 for Sunday.
       * @param startTime Specifies time-of-day. If null, then 00:00:00 is used.
       */
      private static Date nextTimeDayOfWeek(Date date, int day, Calendar startTime) {
          if (day == -1) {
              throw new IllegalArgumentException();
          }

          Calendar today = new GregorianCalendar();
          today.setTime(date);

          // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the same
          // numbering as day.
          int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);

          Calendar timeA = (Calendar) today.clone();
          if (startTime == null) {
              zeroTimePart(timeA);
          } else {
              setTimePart(timeA, startTime);
          }

          // Same day and the start time has not passed yet.
          if ((dayOfWeek == day) && (date.getTime() <= timeA.getTimeInMillis())) {
              return new Date(date.getTime() + 1000);
          }

          // Days to move forward: from Friday (6) to Monday (2) is 7 - (6 - 2) = 3. The same
          // weekday after its start time moves a full 7 days.
          if (dayOfWeek < day) {
              timeA.add(Calendar.DAY_OF_MONTH, day - dayOfWeek);
          } else {
              timeA.add(Calendar.DAY_OF_MONTH, 7 - (dayOfWeek - day));
          }

          return timeA.getTime();
      }

      /**
       * Computes the earliest time after 'date' such that the specified day-of-week
       * is active according to the given start time, end time, and interval.
       * The returned date is guaranteed to be after d.
       *
       * @param day Days of week start with 1 for Sunday.
       * @param startTime Specifies time-of-day. If null, then 00:00:00 is used.
       * @param endTime If null, then midnight at the end of the day stands in its place.
       * @param every Positive milliseconds between applications.
       */
      private static Date nextTimeDayOfWeek(Date date, int day, Calendar startTime,
                                             Calendar endTime, long every)
      {
          if (day == -1) {
              throw new IllegalArgumentException();
          }

          if (every == -1) {
              throw new IllegalArgumentException();
          }

          Calendar today = new GregorianCalendar();
          today.setTime(date);

          int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);

          Calendar todayEnd = null;
          if (endTime != null) {
              todayEnd = (Calendar) today.clone();
              setTimePart(todayEnd, endTime);
          } else {
              todayEnd = (Calendar) today.clone();
              todayEnd.add(Calendar.DAY_OF_MONTH, 1);
              zeroTimePart(todayEnd);
          }

          Calendar timeA = (Calendar) today.clone();
          if (startTime == null) {
              zeroTimePart(timeA);
          } else {
              setTimePart(timeA, startTime);
          }

          // Same day and next occurrence of interval is within current limits.
          if ((dayOfWeek == day) && (date.getTime() + every <= todayEnd.getTimeInMillis())) {
              return new Date(date.getTime() + every);
          }

          // This is the same forward step as in the three-argument form. A day whose window has
          // closed moves a full week ahead to its start time.
          if (dayOfWeek < day) {
              timeA.add(Calendar.DAY_OF_MONTH, day - dayOfWeek);
          } else {
              timeA.add(Calendar.DAY_OF_MONTH, 7 - (dayOfWeek - day));
          }

          return timeA.getTime();
      }

      /**
       * Milliseconds are left untouched, so the result is midnight plus whatever milliseconds c
       * already held.
       */
      private static void zeroTimePart(Calendar c) {
          c.set(Calendar.HOUR_OF_DAY, 0);
          c.set(Calendar.MINUTE, 0);
          c.set(Calendar.SECOND, 0);
      }

      /**
       * Copies the hours, minutes, and seconds only.
       */
      private static void setTimePart(Calendar dst, Calendar fromTime) {
          // The date fields and the milliseconds of dst stay as they were.
          dst.set(Calendar.HOUR_OF_DAY, fromTime.get(Calendar.HOUR_OF_DAY));
          dst.set(Calendar.MINUTE, fromTime.get(Calendar.MINUTE));
          dst.set(Calendar.SECOND, fromTime.get(Calendar.SECOND));
      }
}

/*
 * Syntax tree nodes that ScheduleParser builds from a schedule string; they carry only data
 * fields. The tree's root is Always, Never, a lone SingleSchedule, or Schedules for
 * comma-separated entries. Each entry is a ScheduleElements that groups one or more space-joined
 * Every, On, Between and Starting elements.
 */
package welredex.message.rules;

import java.util.Date;
import java.util.Vector;

public abstract class ScheduleNode extends Parser.Node {
  abstract static class Schedule extends ScheduleNode {
  }

  static class Schedules extends Schedule {
    /**
     * Filled in parse order. The parser creates one only after a comma follows the first schedule,
     * so it always holds two or more entries.
     */
    Vector/*<SingleSchedule>*/ scheds;

    Schedules() {
      this.scheds = new Vector();
    }

    Schedules(Vector scheds) {
      this.scheds = scheds;
    }

    void add(SingleSchedule sched) {
      scheds.add(sched);
    }
  }

  abstract static class SingleSchedule extends Schedule {
  }

  static class Never extends Schedule {
  }

  static class Always extends Schedule {
  }

  static class ScheduleElements extends SingleSchedule {
    /**
     * Elements written side by side, in order. The parser creates this even for a single element.
     */
    Vector/*<SingleSchedule>*/ els;

    ScheduleElements() {
      this.els = new Vector();
    }

    ScheduleElements(Vector els) {
      this.els = els;
    }

    void add(SingleSchedule sched) {
      els.add(sched);
    }
  }

  abstract static class Every extends SingleSchedule {
    /**
     * Count of units; the subclass says whether they are hours, minutes or seconds.
     */
    int interval;
  }

  static class EveryHours extends Every {
  }

  static class EveryMinutes extends Every {
  }

  static class EverySeconds extends Every {
  }

  abstract static class On extends SingleSchedule {
    /**
     * Calendar.DAY_OF_WEEK constants in OnDaysOfWeek, and the integers exactly as written in
     * OnDaysOfMonth.
     */
    int[] dateValues;
  }

  static class OnDaysOfWeek extends On {
  }

  static class OnDaysOfMonth extends On {
  }

  static class StartingTime extends SingleSchedule {
    Date time;
  }

  static class Between extends SingleSchedule {
    Date startTime;
    Date endTime;
  }

  static class StartingDate extends SingleSchedule {
    Date date;
  }
}

/*
 * Tests how ScheduleParser reads schedule expressions and how SchedulerTimer turns each one into
 * first run times. Most tests go through firstRuns, which parses a schedule and hands it to a
 * RecordingTimer. That timer only records the Date of each run, so firstRuns returns those dates
 * sorted for comparison with times worked out from the clock. Day names are parsed and formatted
 * under the English default locale, which is set before all tests and restored after them.
 * rejectedForms checks the exact messages the parser gives for malformed input.
 */
package welredex.message.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Schedules of the rules file parsed and handed to the scheduler, which works out when each rule
 * first runs.
 */
class ScheduleTest {
  /**
   * Milliseconds in a minute, 60000, as a long so that products such as 32 * 24 * 60 * MINUTE are
   * computed in long; that one is 2,764,800,000, which is past the int maximum of 2,147,483,647.
   */
  private static final long MINUTE = 60 * 1000L;
  private static Locale locale;

  @BeforeAll
  static void englishDayNames() {
    // The previous default is kept for restoreLocale. English is needed because the tests pass
    // 'Saturday', 'Sun' and 'Friday' and compare EEE output such as "Sat" and "Fri".
    locale = Locale.getDefault();
    Locale.setDefault(Locale.ENGLISH);
  }

  @AfterAll
  static void restoreLocale() {
    Locale.setDefault(locale);
  }

  /** Keeps the first run times instead of starting the runners. */
  static class RecordingTimer extends SchedulerTimer {
    /**
     * Filled by the two-argument schedule below and read by firstRuns once the three-argument
     * schedule returns.
     */
    final List<Date> runs = new ArrayList<>();

    public void schedule(TimerTask task, Date time) {
      runs.add(time);
    }
  }

  private static ScheduleNode parse(String schedule) throws Parser.ParserException {
    // The date and time patterns here are the ones named in the parse error messages that
    // rejectedForms expects.
    return new ScheduleParser("yyyy-MM-dd", "HH:mm:ss").parseSchedule(schedule);
  }

  private static List<Date> firstRuns(String schedule) throws Parser.ParserException {
    RecordingTimer timer = new RecordingTimer();
    // The TimerTask body is empty and the task set is a fresh HashSet, since only the dates handed
    // to the recording schedule matter here.
    timer.schedule(new TimerTask() { public void run() { } }, parse(schedule), new HashSet());
    timer.cancel();
    // Sorting lets callers index runs by time: for three groups of 10, 60 and 120 minutes, indices
    // 0, 1 and 2 hold those runs in that order.
    Collections.sort(timer.runs);
    return timer.runs;
  }

  private static String format(String pattern, Date d) {
    return new SimpleDateFormat(pattern).format(d);
  }

  private static void assertAbout(long expected, Date actual) {
    // A 5000 ms tolerance covers the gap between the test reading the clock and the scheduler
    // reading it.
    assertTrue(Math.abs(actual.getTime() - expected) < 5000, actual + " is not near " + new Date(expected));
  }

  private static void rejected(String schedule, String message) {
    // Checks both that parsing fails with ParserException and that the message matches character
    // for character.
    Parser.ParserException e = assertThrows(Parser.ParserException.class, () -> parse(schedule));
    assertEquals(message, e.getMessage());
  }

  @Test
  void everyIntervalRunsOneIntervalFromNow() throws Exception {
    long now = System.currentTimeMillis();
    // Expects 15 minutes from now, which is now + 900000 ms; the next lines show that the keyword
    // is case-insensitive and that units may be written as hrs or s.
    assertAbout(now + 15 * MINUTE, firstRuns("every 15 minutes").get(0));
    assertAbout(now + 2 * 60 * MINUTE, firstRuns("EVERY 2 hrs").get(0));
    assertAbout(now + 30 * 1000, firstRuns("every 30 s").get(0));
  }

  @Test
  void groupsRunEachOnItsOwn() throws Exception {
    long now = System.currentTimeMillis();
    // Each comma-separated group gets its own first run, so three dates come back.
    List<Date> runs = firstRuns("every 10 minutes, every 1 hours, every 2 hours");
    assertEquals(3, runs.size());
    assertAbout(now + 10 * MINUTE, runs.get(0));
    assertAbout(now + 60 * MINUTE, runs.get(1));
    assertAbout(now + 120 * MINUTE, runs.get(2));
    assertInstanceOf(ScheduleNode.Never.class, parse("never"));
    // ondemand parses without error but gives the scheduler no run to record.
    assertTrue(firstRuns("ondemand").isEmpty());
    assertInstanceOf(ScheduleNode.Always.class, parse("auto"));
  }

  @Test
  void startTimeRunsOnceAtTheNextSuchTime() throws Exception {
    // A time two hours ahead, kept as HH:mm:ss only, so the parser's next occurrence of that clock
    // time falls two hours from now.
    Date inTwoHours = new Date(System.currentTimeMillis() + 2 * 60 * MINUTE);
    List<Date> runs = firstRuns("start time '" + format("HH:mm:ss", inTwoHours) + "'");
    assertEquals(1, runs.size());
    assertAbout(inTwoHours.getTime(), runs.get(0));

    // With both a starting date and a starting time, the first run is exactly that moment.
    assertEquals("2099-01-31 10:00:00",
                 format("yyyy-MM-dd HH:mm:ss",
                        firstRuns("starting date '2099-01-31' starting time '10:00:00'").get(0)));
  }

  @Test
  void betweenRunsOneIntervalAfterTheWindowOpens() throws Exception {
    Calendar open = new GregorianCalendar();
    open.set(Calendar.HOUR_OF_DAY, 9);
    open.set(Calendar.MINUTE, 0);
    open.set(Calendar.SECOND, 0);
    // Works out when the window next opens: today at 09:00:00, or tomorrow if that has passed. One
    // hour is then added for the first run; for example, at 14:00 the expected run is tomorrow at
    // 10:00:00. Milliseconds are left as they are because the comparison is formatted to seconds.
    if (open.getTimeInMillis() < System.currentTimeMillis())
      open.add(Calendar.DAY_OF_MONTH, 1);
    open.add(Calendar.HOUR_OF_DAY, 1);
    assertEquals(format("yyyy-MM-dd HH:mm:ss", open.getTime()),
                 format("yyyy-MM-dd HH:mm:ss",
                        firstRuns("every 1 hours between '09:00:00' and '17:00:00'").get(0)));
  }

  @Test
  void daysOfMonthAndWeek() throws Exception {
    Date now = new Date();
    Date inAMonth = new Date(now.getTime() + 32 * 24 * 60 * MINUTE);
    Set<String> days = new HashSet<>();
    for (Date run : firstRuns("on ( 1, 15 ) starting time '03:00:00'")) {
      assertTrue(run.after(now) && run.before(inAMonth));
      assertEquals("03:00", format("HH:mm", run));
      days.add(format("d", run));
    }
    assertEquals(Set.of("1", "15"), days);

    // Day 0 stands for the month's last day, so the run's day must equal that month's actual
    // maximum, such as 28, 29 or 31.
    Date lastDay = firstRuns("on (0)").get(0);
    Calendar c = new GregorianCalendar();
    c.setTime(lastDay);
    assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));

    // A day that a month lacks falls in the next month that has it.
    assertEquals("2099-03-31 10:00", format("yyyy-MM-dd HH:mm",
        firstRuns("starting date '2099-02-01' on ( 31 ) starting time '10:00:00'").get(0)));
    // February 2099 has 28 days, so the first day 30 with a 09:00 to 10:00 window comes in March.
    assertEquals("2099-03-30", format("yyyy-MM-dd",
        firstRuns("starting date '2099-02-01' on ( 30 ) every 1 hours between '09:00:00' and '10:00:00'").get(0)));

    // One second past a week, so both weekend days must fall within the next seven days.
    Date inAWeek = new Date(now.getTime() + 7 * 24 * 60 * MINUTE + 1000);
    days.clear();
    for (Date run : firstRuns("on ( 'Saturday', 'Sun' ) start time '02:00:00'")) {
      assertTrue(run.after(now) && run.before(inAWeek));
      assertEquals("02:00", format("HH:mm", run));
      days.add(format("EEE", run));
    }
    assertEquals(Set.of("Sat", "Sun"), days);

    days.clear();
    // everyday gives a run on each of the seven weekdays.
    for (Date run : firstRuns("on everyday starting time '04:00:00'"))
      days.add(format("EEE", run));
    assertEquals(7, days.size());
  }

  @Test
  void singleDayWithoutParentheses() throws Exception {
    List<Date> runs = firstRuns("on 15");
    assertEquals(1, runs.size());
    // A single day needs no parentheses, and with no start time the run is at 00:00 of day 15.
    assertEquals("15 00:00", format("d HH:mm", runs.get(0)));
    runs = firstRuns("on 'Friday' start time '05:00:00'");
    assertEquals(1, runs.size());
    assertEquals("Fri 05:00", format("EEE HH:mm", runs.get(0)));
  }

  @Test
  void repeatingRunnerSchedulesItsSuccessor() throws Exception {
    // A real SchedulerTimer that starts its runners. The latch needs two runs of the task, so the
    // first runner must have scheduled another.
    SchedulerTimer timer = new SchedulerTimer();
    CountDownLatch runs = new CountDownLatch(2);
    // Wrapped as synchronized because the scheduler adds to it while the test thread checks it.
    Set tasks = Collections.synchronizedSet(new HashSet());
    timer.schedule(new TimerTask() { public void run() { runs.countDown(); } },
                   parse("every 1 seconds"), tasks);
    try {
      // Waits up to 10 s for two runs that are meant to come one second apart.
      assertTrue(runs.await(10, TimeUnit.SECONDS));
      assertFalse(tasks.isEmpty());
    } finally {
      // Cancelled in finally so the repeating runner stops even when an assertion fails.
      timer.cancel();
    }
  }

  @Test
  void rejectedForms() {
    // Day names outside English are unknown tokens, as are the unit weeks and a second day value
    // after a single unparenthesized day. Times without seconds and dates not in yyyy-MM-dd fail
    // with the pattern named in the message.
    rejected("on ('Lundi')", "Unexpected token Lundi in expression on ('Lundi')");
    rejected("on 'Someday'", "Unexpected token Someday in expression on 'Someday'");
    rejected("every 5 weeks", "Unexpected token weeks in expression every 5 weeks");
    rejected("on 15 15", "Unexpected token 15 in expression on 15 15");
    rejected("between '09:00' and '17:00:00'",
             "Time 09:00 in schedule between '09:00' and '17:00:00' cannot be parsed."
             + " The time format must match the pattern HH:mm:ss");
    rejected("starting date '31.01.2099'",
             "Date 31.01.2099 in schedule starting date '31.01.2099' cannot be parsed."
             + " The date format must match the pattern yyyy-MM-dd");
  }
}

/*
 * Turns a schedule string into a ScheduleNode tree by recursive descent over tokens from a
 * ScheduleScanner. The constructor registers each keyword and its aliases with the scanner, and
 * its two patterns decide how quoted dates and times are read. parse hands off to the inherited
 * defaultParse, and parseExpression enters the grammar through parseSchedules, parseSingleSchedule
 * and parseScheduleElement, each deciding by peeking one token. Errors reach the caller as
 * ParserException, raised through unexpected or by the date, time and weekday readers.
 */
package welredex.message.rules;

import welredex.message.MessageResources;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class ScheduleParser extends Parser
                            implements ScheduleTokenTypes, MessageResources.Keys {
  private Scanner.Token tokenAUTOMATIC;
  private Scanner.Token tokenONDEMAND;
  /**
   * Both formats are shared fields whose parse calls change their internal state, so one parser
   * instance should not run on several threads at once.
   */
  private SimpleDateFormat dateFormat;
  private SimpleDateFormat timeFormat;

  /**
   * The ids passed to addReserved are the same constants the parse methods switch on.
   */
  public ScheduleParser(final String datePattern, final String timePattern) {
    dateFormat = new SimpleDateFormat(datePattern);
    timeFormat = new SimpleDateFormat(timePattern);

    // token ids 1 and 2 are integer literals and quoted strings
    scanner.addReserved(COMMA, ",");
    scanner.addReserved(LPAREN, "(");
    scanner.addReserved(RPAREN, ")");
    scanner.addReserved(STAR, "*");
    // The three-argument form registers aliases, so AUTO, ALWAYS and INFINITE all scan as the
    // AUTOMATIC token.
    tokenAUTOMATIC =
      scanner.addReserved(AUTOMATIC, "AUTOMATIC",
                          new String[] {"AUTOMATIC", "AUTO", "ALWAYS", "INFINITE"});;
    tokenONDEMAND =
      scanner.addReserved(ONDEMAND, "ONDEMAND",
                          new String[] {"ONDEMAND", "NEVER"});;
    scanner.addReserved(EVERY, "EVERY");
    scanner.addReserved(ON, "ON");
    scanner.addReserved(BETWEEN, "BETWEEN");
    scanner.addReserved(AND, "AND");
    scanner.addReserved(STARTING, "STARTING",
                        new String[] {"STARTING", "START"});
    scanner.addReserved(DATE, "DATE");
    scanner.addReserved(TIME, "TIME");
    // Single letters count as units too, so EVERY 5 M yields EveryMinutes with interval 5.
    scanner.addReserved(HOURS, "HOURS",
                        new String[] {"HOURS", "HRS", "H"});
    scanner.addReserved(MINUTES, "MINUTES",
                        new String[] {"MINUTES", "MINS", "M"});
    scanner.addReserved(SECONDS, "SECONDS",
                        new String[] {"SECONDS", "SECS", "S"});
    scanner.addReserved(EVERYDAY, "EVERYDAY");
  }

  public ScheduleNode parseSchedule(String str) throws ParserException {
    // parseSchedules returns only ScheduleNode subclasses or null, so the cast holds.
    return (ScheduleNode)parse(str);
  }

  public Node parse(String str) throws ParserException {
    return defaultParse(str);
  }

  public Node parseExpression() throws ParserException {
    return parseSchedules();
  }

  protected Scanner createScanner() {
    return new ScheduleScanner();
  }

  /**
   * AUTOMATIC and ONDEMAND are consumed and returned at once, whatever follows. Otherwise one
   * schedule is read, and a Schedules list is built only when a comma follows. For example, EVERY
   * 2 H, ON 1 gives Schedules holding two ScheduleElements.
   */
  private ScheduleNode.Schedule parseSchedules() throws ParserException {
    switch (peekToken().id) {
    case AUTOMATIC:
      nextToken();
      return new ScheduleNode.Always();
    case ONDEMAND:
      nextToken();
      return new ScheduleNode.Never();
    }

    ScheduleNode.SingleSchedule sched0 = parseSingleSchedule();
    // Null means no element keyword starts the input; this returns null rather than raising an
    // error.
    if (sched0 == null)
      return null;

    ScheduleNode.Schedules result = null;

    while (peekToken().id == COMMA) { // ","
      nextToken();
      if (result == null) {
        result = new ScheduleNode.Schedules();
        result.add(sched0);
      }
      ScheduleNode.SingleSchedule sched1 = parseSingleSchedule();
      // A comma followed by no element makes the whole result null.
      if (sched1 == null)
        return null;
      result.add(sched1);
    }

    return (result == null) ? sched0 : result;
  }

  /**
   * Reads elements until one fails to start and groups them all in ScheduleElements. For example,
   * EVERY 1 H ON 1 gives EveryHours followed by OnDaysOfMonth.
   */
  private ScheduleNode.SingleSchedule parseSingleSchedule()
                                              throws ParserException {
    ScheduleNode.SingleSchedule sched = parseScheduleElement();
    if (sched == null)
      return null;
    ScheduleNode.ScheduleElements els = new ScheduleNode.ScheduleElements();
    els.add(sched);

    for (;;) {
      sched = parseScheduleElement();
      if (sched == null)
        return els;
      els.add(sched);
    }
  }

  /**
   * When the peeked token starts no element, returns null without consuming it, and
   * parseSingleSchedule takes that as the end of the group. Once a keyword is consumed, a wrong
   * following token is passed to unexpected.
   */
  private ScheduleNode.SingleSchedule parseScheduleElement()
                                        throws ParserException {
    switch (peekToken().id) {
    case EVERY:
      nextToken();
      // The unit token read after the count picks the subclass.
      int interval = matchInteger();
      Scanner.Token token = nextToken();
      switch (token.id) {
      case HOURS:
        {
          ScheduleNode.Every result = new ScheduleNode.EveryHours();
          result.interval = interval;
          return result;
        }
      case MINUTES:
        {
          ScheduleNode.Every result = new ScheduleNode.EveryMinutes();
          result.interval = interval;
          return result;
        }
      case SECONDS:
        {
          ScheduleNode.Every result = new ScheduleNode.EverySeconds();
          result.interval = interval;
          return result;
        }
      }

      unexpected(token);
      return null;

    case ON:
      nextToken();
      Scanner.Token token2 = nextToken();
      switch (token2.id) {
      case INTEGER:
        {
          ScheduleNode.On result = new ScheduleNode.OnDaysOfMonth();
          // A bare integer is one day of the month, so ON 15 gives {15}.
          result.dateValues = new int[] {Integer.parseInt(token2.value)};
          return result;
        }

      case STRING:
        {
          ScheduleNode.On result = new ScheduleNode.OnDaysOfWeek();
          // A quoted token's value still has its quotes, so the first and last characters are cut
          // off before the day name is read.
          result.dateValues = new int[] {parseDayOfWeek(
                          token2.value.substring(1, token2.value.length() - 1))};
          return result;
        }

      case EVERYDAY:
        {
          ScheduleNode.On result = new ScheduleNode.OnDaysOfWeek();
          // EVERYDAY expands to all seven Calendar weekday constants.
          result.dateValues = new int[] {
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY,
            Calendar.SUNDAY};
          return result;
        }

      case LPAREN: // "("
        // The first entry is only peeked, so it decides the list type and the list reader then
        // consumes it; an entry of the other type later in the list reaches unexpected.
        Scanner.Token peek = peekToken();
        if (peek.id == INTEGER) {
          ScheduleNode.On result = new ScheduleNode.OnDaysOfMonth();
          result.dateValues = parseDaysOfMonth();
          return result;
        }
        if (peek.id == STRING) {
          ScheduleNode.On result = new ScheduleNode.OnDaysOfWeek();
          result.dateValues = parseDaysOfWeek();
          return result;
        }
        unexpected(peek);
        return null;
      }
        
      unexpected(token2);
      return null;

    case BETWEEN:
      // Both bounds must be quoted strings with at least one character inside the quotes, read
      // with the time pattern and separated by AND.
      ScheduleNode.Between between = new ScheduleNode.Between();
      nextToken();
      token2 = nextToken();
      if (token2.id != STRING || token2.value.length() < 3)
        unexpected(token2);
      between.startTime = parseTime(
                            token2.value.substring(1, token2.value.length() - 1));
      matchToken(AND);
      token2 = nextToken();
      if (token2.id != STRING || token2.value.length() < 3)
        unexpected(token2);
      between.endTime = parseTime(
                            token2.value.substring(1, token2.value.length() - 1));
      return between;

    case STARTING:
      nextToken();
      // DATE or TIME must follow, and it decides whether the quoted value is read with the date
      // pattern or the time pattern.
      token2 = nextToken();
      switch (token2.id) {
      case DATE:
        ScheduleNode.StartingDate sdate = new ScheduleNode.StartingDate();
        token2 = nextToken();
        if (token2.id != STRING || token2.value.length() < 3)
          unexpected(token2);
        sdate.date = parseDate(
                          token2.value.substring(1, token2.value.length() - 1));
        return sdate;

      case TIME:
        ScheduleNode.StartingTime stime = new ScheduleNode.StartingTime();
        token2 = nextToken();
        if (token2.id != STRING || token2.value.length() < 3)
          unexpected(token2);
        stime.time = parseTime(
                          token2.value.substring(1, token2.value.length() - 1));
        return stime;

      default:
        unexpected(token2);
        return null;
      }
    }

    // Reached when the peeked token starts no element; nothing has been consumed.
    return null;
  }

  /**
   * Parses from position 0 and then requires the whole text to be consumed, so trailing characters
   * after a valid time are rejected. The error message carries the bad text, the full input and
   * the expected pattern.
   */
  private Date parseTime(String input) throws ParserException {
    ParsePosition position = new ParsePosition(0);
    Date date = timeFormat.parse(input, position);
    if (date != null && position.getIndex() >= input.length())
      return date;

    throw new ParserException(BAD_TIME.toString(input,
                                                scanner.getInput(),
                                                timeFormat.toPattern()));
  }

  /**
   * Same whole-text rule as parseTime, but with the date pattern and BAD_DATE.
   */
  private Date parseDate(String input) throws ParserException {
    ParsePosition position = new ParsePosition(0);
    Date date = dateFormat.parse(input, position);
    if (date != null && position.getIndex() >= input.length())
      return date;

    throw new ParserException(BAD_DATE.toString(input,
                                                scanner.getInput(),
                                                dateFormat.toPattern()));
  }

  /**
   * Runs after the opening parenthesis and repeats integer, then comma or closing parenthesis.
   * Values are kept as text and converted at the end, so (1, 15) gives {1, 15}, and an empty ()
   * reaches unexpected on its first token.
   */
  private int[] parseDaysOfMonth() throws ParserException {
    Vector values = new Vector();
    for (;;) {
      Scanner.Token token = nextToken();
      if (token.id == INTEGER)
        values.add(token.value);
      else
        unexpected(token);

      token = nextToken();
      if (token.id == RPAREN)
        break;
      if (token.id != COMMA)
        unexpected(token);
    }

    int day_values[] = new int[values.size()];
    for (int i = 0; i < day_values.length; i++)
      day_values[i] = Integer.parseInt((String)values.get(i));

    return day_values;
  }

  /**
   * Same loop as parseDaysOfMonth, but it strips quotes from each name and converts the names with
   * parseDayOfWeek after the closing parenthesis.
   */
  private int[] parseDaysOfWeek() throws ParserException {
    Vector names = new Vector();
    for (;;) {
      Scanner.Token token = nextToken();
      if (token.id == STRING && token.value.length() >= 3) {
        names.add(token.value.substring(1, token.value.length() - 1));
      }
      else {
        unexpected(token);
      }

      token = nextToken();
      if (token.id == RPAREN)
        break;
      if (token.id != COMMA)
        unexpected(token);
    }

    int day_values[] = new int[names.size()];
    for (int i = 0; i < day_values.length; i++)
      day_values[i] = parseDayOfWeek((String)names.get(i));

    return day_values;
  }

  /**
   * Only the weekday of the parsed date matters; reading DAY_OF_WEEK back gives the Calendar
   * constant, e.g. Monday gives 2. A name that is no day is reported as unexpected.
   */
  private int parseDayOfWeek(String name) throws ParserException {
    // The one-argument SimpleDateFormat uses the default locale, so names must be spelled as that
    // locale writes weekdays.
    Date day = new SimpleDateFormat("E").parse(name, new ParsePosition(0));
    if (day == null)
      throw new ParserException(UNEXPECTED_TOKEN.toString(name, scanner.getInput()));
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(day);
    return calendar.get(Calendar.DAY_OF_WEEK);
  }






  /**
   * Keeps the inherited tokenizer but turns any word that is not a registered keyword or alias
   * into an error through createIdentifier, so the grammar has no free identifiers.
   */
  static class ScheduleScanner extends Scanner {
    public Token nextToken() throws ParserException {
      return defaultNextToken();
    }

    protected Token createIdentifier(String id) throws ParserException {
      unexpected(id);
      return null;
    }
  }
}

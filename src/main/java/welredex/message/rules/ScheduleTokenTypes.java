package welredex.message.rules;

/**
 * Ids of the tokens of schedules, as ScheduleParser reserves and switches on them.
 */
public interface ScheduleTokenTypes extends TokenTypes {
  public static final int COMMA = 4;
  public static final int LPAREN = 5;
  public static final int RPAREN = 6;
  public static final int STAR = 7;
  /** AUTOMATIC, AUTO, ALWAYS, INFINITE */
  public static final int AUTOMATIC = 8;
  /** ONDEMAND, NEVER */
  public static final int ONDEMAND = 9;
  public static final int EVERY = 10;
  public static final int ON = 11;
  public static final int BETWEEN = 12;
  public static final int AND = 13;
  /** STARTING, START */
  public static final int STARTING = 14;
  public static final int DATE = 15;
  public static final int TIME = 16;
  /** HOURS, HRS, H */
  public static final int HOURS = 17;
  /** MINUTES, MINS, M */
  public static final int MINUTES = 18;
  /** SECONDS, SECS, S */
  public static final int SECONDS = 19;
  public static final int EVERYDAY = 20;
}

package welredex.common;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerFactory;

/**
 * A log4j logger that also logs the project's one- and two-argument resource messages. Every
 * lookup of a category returns the same instance, so appenders added through one lookup are used
 * by all of them.
 */
public class Logger extends org.apache.log4j.Logger
{
  private static final LoggerFactory factory = new LoggerFactory() {
      public org.apache.log4j.Logger makeNewLoggerInstance(String name)
      {
        return new Logger(name);
      }
    };

  protected Logger(String name)
  {
    super(name);
  }

  /**
   * Returns the logger of the given category.
   */
  public static Logger logger(String name)
  {
    return (Logger) LogManager.getLogger(name, factory);
  }

  /**
   * Returns the logger of the given category with its level set from a numeric property:
   * 0 off, 1 error, 2 warn (the default), 3 info, 4 and above debug.
   */
  public static Logger getLocalizedLogger(String name, Properties props,
    String levelKey)
  {
    Logger logger = logger(name);
    int level = Integer.parseInt(props.getProperty(levelKey, "2"));

    if (level <= 0) {
      logger.setLevel(Level.OFF);
    } else if (level == 1) {
      logger.setLevel(Level.ERROR);
    } else if (level == 2) {
      logger.setLevel(Level.WARN);
    } else if (level == 3) {
      logger.setLevel(Level.INFO);
    } else {
      logger.setLevel(Level.DEBUG);
    }
    return logger;
  }

  public void debug(DefaultResourceBundle.OneArgMessage m, Object a)
  {
    if (isDebugEnabled()) {
      debug(m.format(new Object[] { a }));
    }
  }

  public void debug(DefaultResourceBundle.TwoArgMessage m, Object a, Object b)
  {
    if (isDebugEnabled()) {
      debug(m.format(new Object[] { a, b }));
    }
  }

  public void info(DefaultResourceBundle.OneArgMessage m, Object a)
  {
    if (isInfoEnabled()) {
      info(m.format(new Object[] { a }));
    }
  }

  public void info(DefaultResourceBundle.TwoArgMessage m, Object a, Object b)
  {
    if (isInfoEnabled()) {
      info(m.format(new Object[] { a, b }));
    }
  }
}

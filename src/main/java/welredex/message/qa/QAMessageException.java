package welredex.message.qa;

/**
 * Exception thrown by the QA messaging API. It carries a reason and, optionally, the exception
 * that caused it.
 */
public class QAMessageException extends Exception {

  private Exception linkedException;

  public QAMessageException(String reason) {
    super(reason);
  }

  /**
   * Attaches the exception that caused this one.
   */
  public void setLinkedException(Exception ex) {
    linkedException = ex;
  }

  /**
   * The linked exception is the cause, so stack traces and logs show it.
   */
  public Throwable getCause() {
    return linkedException;
  }
}

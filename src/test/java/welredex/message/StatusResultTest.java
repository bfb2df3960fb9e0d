package welredex.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class StatusResultTest {

  /** A result from a failure keeps that failure as its cause; a result without text matches one with it. */
  @Test
  void keepsItsCauseAndComparesBothWays() {
    IOException cause = new IOException("timeout");
    StatusResult failed = new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0, cause);
    assertSame(cause, failed.getCause());
    assertEquals("timeout", failed.getStatusDescription());

    StatusResult plain = new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0);
    assertTrue(failed.equals(plain) && plain.equals(failed));
  }
}

/*
 * An IOException subclass that carries an integer error code, plus a static helper that reports
 * whether any exception in a cause chain is a CacheException with code 2008.
 */
package unnamed;

import java.io.IOException;

public class CacheException extends IOException {

  /** The reported reason for exception. */
  public final int errorCode;

  public CacheException(int errorCode) {
    this.errorCode = errorCode;
  }

  public CacheException(Throwable cause, int errorCode) {
    super(cause);
    this.errorCode = errorCode;
  }

  public CacheException(String message, Throwable cause, int errorCode) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public CacheException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }

  /**
   * Walks e, then e.getCause(), and so on until null, so a CacheException wrapped inside other
   * exceptions still matches.
   */
  public static boolean hasErrorCode2008(IOException e) {
    Throwable currentCause = e;
    while (currentCause != null) {
      if (currentCause instanceof CacheException) {
        int errorCode = ((CacheException) currentCause).errorCode;
        if (errorCode == 2008) {
          return true;
        }
      }
      currentCause = currentCause.getCause();
    }
    return false;
  }
}

/*
 * Deprecated exception that only forwards its message to BaseMessageException.
 */
package unnamed;

@Deprecated
public class LegacyException extends BaseMessageException {

  public LegacyException(String message) {
    super(message);
  }
}

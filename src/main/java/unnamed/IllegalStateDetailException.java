/*
 * IllegalStateException with no message that carries a StateSnapshot, an integer code and a
 * timestamp for whoever catches it.
 */
package unnamed;

public final class IllegalStateDetailException extends IllegalStateException {
  public final StateSnapshot state;
  public final int code;
  public final long timestamp;

  public IllegalStateDetailException(StateSnapshot state, int code, long timestamp) {
    super();
    this.state = state;
    this.code = code;
    this.timestamp = timestamp;
  }
}

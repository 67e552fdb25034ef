package unnamed;

public class DecodeException extends e20 {

  /**
   * Fixed so serialized instances stay compatible.
   */
  public static final long serialVersionUID = 1L;

  /**
   * @param message The detail message for this exception.
   */
  public DecodeException(String message) {
    super(message);
  }

}

package unnamed;

public class ConfigurationException extends BaseException {

  /** Denotes the type of configuration error. */
  public enum ErrorType {

    BAD_CONFIG,

    UNAVAILABLE
  }

  /** The type of configuration error. */
  public final ErrorType errorType;

  /** Constructs an instance with the given {@link #errorType}. */
  public ConfigurationException(String message, ErrorType errorType) {
    super(message);
    this.errorType = errorType;
  }

  /**
   * Constructs an instance with no message, carrying only the error type.
   */
  public ConfigurationException(ErrorType errorType) {
    this.errorType = errorType;
  }
}

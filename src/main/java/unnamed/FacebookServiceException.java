package unnamed;

/**
 * Wraps the error object of a failed request.
 */
public class FacebookServiceException extends e20 {
    private static final long serialVersionUID = 1L;
    public final g20 error;

    public FacebookServiceException(g20 error, String message) {
        super(message);
        this.error = error;
    }

    public final g20 getError() {
        return this.error;
    }

    @Override
    public final String toString() {
        // Concatenates four labelled values read from error. A null error throws
        // NullPointerException.
        return "{FacebookServiceException: " + "httpResponseCode: " + this.error.g() + ", facebookErrorCode: " + this.error.c() + ", facebookErrorType: " + this.error.e() + ", message: " + this.error.d() + "}";
    }
}

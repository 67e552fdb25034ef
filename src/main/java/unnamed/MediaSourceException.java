/*
 * Checked exception carrying a message and, optionally, an underlying cause.
 */
package unnamed;

public final class MediaSourceException extends Exception{

  
    public MediaSourceException(String message) {
        super(message);
    }


    public MediaSourceException(String message, Exception cause) {
        super(message, cause);
    }
}

/*
 * Supplies a token asynchronously as a Task resolving to a String.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TokenTaskSource {
    Task<String> requestToken();
}

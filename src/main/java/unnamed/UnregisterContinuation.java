/*
 * Fails a task chain when unregistration reports false, by throwing ApiException.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * A continuation that checks for failed unregistration.
 */
public final class UnregisterContinuation implements Continuation<Boolean, Void> {
  @Override
  public final Void then(Task<Boolean> task) throws Exception {
    boolean success = task.getResult();
    if (!success) {
      // A false result becomes an ApiException with status code 13; true completes the
      // continuation with null.
      throw new ApiException(new Status(13, "listener already unregistered"));
    }
    return null;
  }
}

/*
 * Holds a connector and a ConnectionResult; on failure delivery, it passes the connector's
 * apiManager and that result to zaaw.u.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.api.internal.zabf;

import javax.annotation.concurrent.GuardedBy;

/** Callback task that forwards a {@link ConnectionResult}. */
public final class ResultNotifyTask extends BaseCallbackTask {

  public final ClientConnector apiManager;
  public final ConnectionResult connectionResult;

  public ResultNotifyTask(ClientConnector clientConnector, zabf callbackTask, ConnectionResult result) {
    super(callbackTask);
    this.apiManager = clientConnector;
    this.connectionResult = result;
  }

  /**
   * GuardedBy records that callers must hold mLock while invoking this.
   */
  @GuardedBy("mLock")
  @Override
  public final void deliverFailure() {
      zaaw.u(apiManager.apiManager, connectionResult);
  }
}

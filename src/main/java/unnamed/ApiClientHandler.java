/*
 * Handles messages on the given Looper's thread for the stored apiClient: message 1 calls zabe.g,
 * message 2 calls zabe.f, and any other code only logs a warning.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.internal.base.zaq;

/**
 * Dispatches handler messages to the API client.
 */
public final class ApiClientHandler extends zaq {
  public final zabe apiClient;

  public ApiClientHandler(zabe client, Looper loop) {
    super(loop);
    apiClient = client;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        zabe.g(apiClient);
        return;
      case 2:
        zabe.f(apiClient);
        return;
      default:
        // The 31 only sets the builder's starting capacity; longer messages still build in full.
        Log.w("GoogleApiClientImpl", new StringBuilder(31).append("Unknown message id: ").append(msg.what).toString());
        return;
    }
  }
}

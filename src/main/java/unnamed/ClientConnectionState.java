/*
 * Adapts a zabe client to zaj by passing isConnected straight through to the wrapped client.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.zaj;

public final class ClientConnectionState implements zaj {
  public final zabe client;

  public ClientConnectionState(zabe client) {
    this.client = client;
  }

  @Override
  public final boolean isConnected() {
    return client.isConnected();
  }
}

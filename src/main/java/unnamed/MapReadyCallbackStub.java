package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzas;

/**
 * Forwards the map delegate to an {@link OnMapReadyCallback}.
 */
public final class MapReadyCallbackStub extends zzas {

  /**
   * Receives the map once the remote side reports it ready.
   */
  public final OnMapReadyCallback callback;

  /**
   * Constructs instance with given parameters.
   *
   * @param callback the callback to fire
   */
  public MapReadyCallbackStub(MapDeferredHelper helper, OnMapReadyCallback callback) {
    super();
    this.callback = callback;
  }

  /**
   * Fires the callback with the GoogleMap object when it becomes ready.
   *
   * @param delegate the GoogleMapDelegate object
   */
  @Override
  public final void zzb(IGoogleMapDelegate delegate) throws RemoteException {
    // Wraps the delegate in a new GoogleMap on every call and passes it to the callback.
    callback.onMapReady(new GoogleMap(delegate));
  }
}

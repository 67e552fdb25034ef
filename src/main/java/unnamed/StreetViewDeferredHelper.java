package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate;
import com.google.android.gms.maps.internal.zzcc;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the street view panorama delegate and hands pending ready-callbacks to it.
 */
public final class StreetViewDeferredHelper extends DeferredLifecycleHelper<StreetViewLifecycleDelegate> {

  public final ViewGroup container;
  public final Context context;
  public final StreetViewPanoramaOptions options;
  /**
   * Callbacks requested before the delegate exists; they are replayed and cleared once it is
   * created.
   */
  public final List<OnStreetViewPanoramaReadyCallback> pendingCallbacks = new ArrayList<>();
  public OnDelegateCreatedListener listener;

  public StreetViewDeferredHelper(ViewGroup container, Context context, StreetViewPanoramaOptions options) {
    this.container = container;
    this.context = context;
    this.options = options;
  }

  /**
   * Sets the listener that will be used for calling {@code #onDelegateCreated}.
   *
   * @param listener the listener
   */
  @Override
  public final void createDelegate(OnDelegateCreatedListener listener) {
    // The listener must be stored first, because tryCreateDelegate does nothing without it.
    this.listener = listener;
    tryCreateDelegate();
  }

  /**
   * Passes the callback to the delegate if it exists, else keeps it until the delegate is created.
   *
   * @param callback the callback to fire when the panorama is ready
   */
  public final void getStreetViewPanoramaAsync2(OnStreetViewPanoramaReadyCallback callback) {
    // The delegate returned by getDelegate() is cast to StreetViewLifecycleDelegate.
    if (getDelegate() != null) {
      ((StreetViewLifecycleDelegate) getDelegate()).getStreetViewPanoramaAsync(callback);
    } else {
      pendingCallbacks.add(callback);
    }
  }

  public final void tryCreateDelegate() {
    // Does nothing without a listener or when a delegate already exists, so repeated calls create
    // at most one.
    if (listener != null && getDelegate() == null) {
      // A RemoteException is rethrown unchecked as RuntimeRemoteException; if Play services are
      // unavailable, nothing is created and pending callbacks stay queued.
      try {
        MapsInitializer.initialize(context);
        IStreetViewPanoramaViewDelegate delegate = zzcc.zza(context, null).zzi(ObjectWrapper.wrap(context), options);
        // The loop below relies on this call making the new delegate available through
        // getDelegate().
        listener.onDelegateCreated(new StreetViewLifecycleDelegate(container, delegate));
        for (OnStreetViewPanoramaReadyCallback callback : pendingCallbacks) {
          ((StreetViewLifecycleDelegate) getDelegate()).getStreetViewPanoramaAsync(callback);
        }
        pendingCallbacks.clear();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      } catch (GooglePlayServicesNotAvailableException e) {
      }
    }
  }
}

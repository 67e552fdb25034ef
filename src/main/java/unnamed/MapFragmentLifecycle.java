/*
 * Creates a Google Maps fragment delegate lazily and queues map-ready callbacks until it exists.
 * createDelegate and setActivity each store one prerequisite and then call createDelegateIfReady.
 * That method builds the delegate only when the activity and the listener are both set and no
 * delegate exists yet. Callbacks passed to getMapAsync2 before that point wait in pendingCallbacks
 * and are replayed on the new delegate in the order they were added.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.zzcc;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MapFragmentLifecycle extends DeferredLifecycleHelper
{

    @Override
    public final void createDelegate(OnDelegateCreatedListener listener)
    {
        delegateListener = listener;
        createDelegateIfReady();
    }

    public final void getMapAsync2(OnMapReadyCallback callback)
    {
        // Forwards at once when a delegate exists; otherwise the callback waits for
        // createDelegateIfReady.
        if (getDelegate() != null)
            ((w42) getDelegate()).getMapAsync(callback);
        else
            pendingCallbacks.add(callback);
    }

    public final void createDelegateIfReady()
    {
        if (activity != null && delegateListener != null && getDelegate() == null)
            try
            {
                MapsInitializer.initialize(activity);
                IMapFragmentDelegate delegate = zzcc.zza(activity, null).zzf(ObjectWrapper.wrap(activity));
                // A null delegate leaves the queue untouched, so a later call can still deliver
                // the callbacks.
                if (delegate == null)
                    return;
                delegateListener.onDelegateCreated(new w42(fragment, delegate));
                OnMapReadyCallback callback = null;
                // The delegate is read back through getDelegate, so this relies on the listener
                // above having stored it.
                for (Iterator<OnMapReadyCallback> i = pendingCallbacks.iterator(); i.hasNext(); ((w42) getDelegate()).getMapAsync(callback))
                    callback = i.next();

                pendingCallbacks.clear();
            }
            catch (RemoteException e)
            {
                throw new RuntimeRemoteException(e);
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                // Without Play services nothing is created, and the queued callbacks stay pending
                // for a later attempt.
                return;
            }
    }

    public final List pendingCallbacks = new ArrayList();
    public final Fragment fragment;
    public Activity activity;
    public OnDelegateCreatedListener delegateListener;

    public MapFragmentLifecycle(Fragment fragment2)
    {
        super();
        fragment = fragment2;
    }

    public static void setActivity(MapFragmentLifecycle lifecycle, Activity activity)
    {
        lifecycle.activity = activity;
        lifecycle.createDelegateIfReady();
    }
}

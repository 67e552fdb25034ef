package com.welvador.nvengineer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbs;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Plain stand-ins for the Google Play services host, which is not on this machine.
 * Maps: the served maps library asks the host for its "creator" (com.google.android.gms.maps.internal.zzbz
 * keeps it in a static field); install() puts one there, so SupportMapFragment, MapsInitializer,
 * CameraUpdateFactory and BitmapDescriptorFactory run their own code and getMapAsync delivers a
 * GoogleMap on the main thread. The map draws nothing: it keeps the markers added to it (position, removed flag) and
 * answers setX / getX pairs from what was set.
 * Location: ConnectedClient is a GoogleApiClient that is connected and takes the location calls
 * (requestLocationUpdates, removeLocationUpdates) without doing anything; fixes are delivered to
 * the listener by the test.
 */
public final class PlayServicesHost {

    /** Markers added to the map, as their stand-in state (keys "Position", "removed", ...). */
    public static final List<Map<String, Object>> markers = new ArrayList<>();

    public static void install() throws Exception {
        markers.clear();
        Field creator = zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, delegate(zze.class, new HashMap<>()));
    }

    private static Object delegate(Class<?> type, Map<String, Object> state) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            String name = m.getName();
            Class<?> ret = m.getReturnType();
            switch (name) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName() + state;
                case "asBinder": return null;
                case "remove": state.put("removed", true); return null;
                case "clear": markers.clear(); return null;
                case "getId": return "m" + System.identityHashCode(state);
                case "onCreateView":
                    LayoutInflater inflater = (LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return ObjectWrapper.wrap(new View(inflater.getContext()));
                case "getMapAsync": // the host answers on the main thread, after the caller's turn
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            ((zzap) args[0]).zza((IGoogleMapDelegate) delegate(IGoogleMapDelegate.class, new HashMap<>()));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                case "snapshot": // the host takes it on the main thread only, and answers there with the map's image
                    if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not on the main thread");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            ((zzbs) args[0]).onSnapshotReady(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                default:
            }
            if (args != null && args.length == 1 && args[0] instanceof MarkerOptions) { // addMarker
                Map<String, Object> marker = new HashMap<>();
                marker.put("Position", ((MarkerOptions) args[0]).getPosition());
                marker.put("Title", ((MarkerOptions) args[0]).getTitle());
                markers.add(marker);
                return delegate(ret, marker);
            }
            if (name.startsWith("set") && args != null && args.length == 1) {
                state.put(name.substring(3), args[0]);
                return null;
            }
            if (name.startsWith("get") && state.containsKey(name.substring(3))) return state.get(name.substring(3));
            if (ret == IObjectWrapper.class) return ObjectWrapper.wrap(name);
            if (ret.isInterface() && ret.getName().startsWith("com.google.android.gms")) return delegate(ret, new HashMap<>());
            if (ret == boolean.class) return false;
            if (ret == int.class) return 0;
            if (ret == float.class) return 0f;
            return null;
        });
    }

    public static final class ConnectedClient extends GoogleApiClient {
        @Override public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends com.google.android.gms.common.api.Result, A>> T execute(T call) { return call; }
        @Override public android.os.Looper getLooper() { return android.os.Looper.getMainLooper(); }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }
}

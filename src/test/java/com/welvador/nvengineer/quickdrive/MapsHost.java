package com.welvador.nvengineer.quickdrive;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the Google Play services maps host (not on this machine): it puts a maps
 * "creator" where the served maps library looks for it, so SupportMapFragment, CameraUpdateFactory
 * and BitmapDescriptorFactory run their own code and getMapAsync delivers a GoogleMap on the main thread. The
 * map draws nothing; it keeps the markers added to it.
 */
final class MapsHost {

    /** Markers added to the map, as their stand-in state ("Position", "removed"). */
    static final List<Map<String, Object>> markers = new ArrayList<>();

    static void install() throws Exception {
        markers.clear();
        Field creator = zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, delegate(zze.class, new HashMap<>()));
    }

    static long liveMarkers() {
        return markers.stream().filter(m -> !m.containsKey("removed")).count();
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
                default:
            }
            if (args != null && args.length == 1 && args[0] instanceof MarkerOptions) {
                Map<String, Object> marker = new HashMap<>();
                marker.put("Position", ((MarkerOptions) args[0]).getPosition());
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
}

package com.welvador.nvengineer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.welvador.nvengineer.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The coverage map as the start page's Coverage button opens it. Play services never answers the
 * map request here, so the tests hand the screen a map as Play services would, over a stand-in map
 * delegate that records what the screen asks of it and keeps its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverageTest {
    private Application app;
    private final List<String> mapCalls = new ArrayList<>();
    private zzal mapLoaded;
    private zzl cameraChange;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Settings", 0).edit().putString("keyDefaultLocation", "User Specified")
                .putString("default latitute", "12.97").putString("default longitute", "77.59").putString("default address", "MG Road").commit();
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) standIn(ICameraUpdateFactoryDelegate.class));
    }

    /** Stand-in for a Play services map interface: records each call and answers with plain values. */
    private Object standIn(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String call = method.getName() + (args == null ? "" : Arrays.deepToString(args));
            if (type == ICameraUpdateFactoryDelegate.class) {
                return ObjectWrapper.wrap(call);
            }
            if (args != null && args[0] instanceof ObjectWrapper) {
                call = method.getName() + " " + ObjectWrapper.unwrap((ObjectWrapper<?>) args[0]);
            }
            mapCalls.add(call);
            if (args != null && args[0] instanceof zzal) mapLoaded = (zzal) args[0];
            if (args != null && args[0] instanceof zzl) cameraChange = (zzl) args[0];
            Class<?> result = method.getReturnType();
            if (result == CameraPosition.class) return new CameraPosition(new LatLng(12.97, 77.59), 13, 0, 0);
            if (result == VisibleRegion.class) {
                return new VisibleRegion(new LatLng(12.9, 77.5), new LatLng(12.9, 77.7), new LatLng(13.0, 77.5), new LatLng(13.0, 77.7),
                        new LatLngBounds(new LatLng(12.9, 77.5), new LatLng(13.0, 77.7)));
            }
            if (result.isInterface()) return standIn(result);
            if (result == boolean.class) return false;
            if (result == int.class) return 0;
            if (result == float.class) return 0f;
            return null;
        });
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private CoverageActivity openWithMap() {
        Intent intent = new Intent(app, CoverageActivity.class);   // as the start page's Coverage button sends it
        CoverageActivity coverage = Robolectric.buildActivity(CoverageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        coverage.onMapReady(new GoogleMap((IGoogleMapDelegate) standIn(IGoogleMapDelegate.class)));
        return coverage;
    }

    @Test
    public void coverageMapAsksForTheTopProvidersAndShowsTheFailedRequest() throws Exception {
        CoverageActivity coverage = openWithMap();
        assertEquals("MG Road", CoverageActivity.locationEditText.getText().toString());
        assertTrue(mapCalls.contains("animateCamera newLatLngZoom[lat/lng: (12.97,77.59), 13.0]"));
        assertTrue(CoverageActivity.progressDialog.isShowing());

        // the loaded map starts the request; its address is a hidden value, so it fails
        mapLoaded.onMapLoaded();
        waitFor(() -> !CoverageActivity.progressDialog.isShowing());
        assertEquals(0, ((LinearLayout) coverage.findViewById(R.id.linear_provider_list)).getChildCount());
        coverage.findViewById(R.id.img_award_on_map).performClick();
        assertNull(shadowOf(coverage).getNextStartedActivity());
    }

    @Test
    public void zoomStaysBetweenSixAndSeventeenAndASearchNeedsAnAddress() throws Exception {
        CoverageActivity coverage = openWithMap();
        cameraChange.onCameraChange(new CameraPosition(new LatLng(12.97, 77.59), 18.2f, 0, 0));
        assertEquals("moveCamera zoomTo[17.0]", mapCalls.get(mapCalls.size() - 1));
        cameraChange.onCameraChange(new CameraPosition(new LatLng(12.97, 77.59), 4f, 0, 0));
        assertEquals("moveCamera zoomTo[6.0]", mapCalls.get(mapCalls.size() - 1));
        cameraChange.onCameraChange(new CameraPosition(new LatLng(12.97, 77.59), 12.6f, 0, 0));
        assertEquals("moveCamera zoomTo[13.0]", mapCalls.get(mapCalls.size() - 1));

        CoverageActivity.locationEditText.setText("");
        CoverageActivity.locationEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Location cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(CoverageActivity.searchActive);
    }
}

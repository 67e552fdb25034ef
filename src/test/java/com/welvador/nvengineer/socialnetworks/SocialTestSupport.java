package com.welvador.nvengineer.socialnetworks;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.DbController;
import unnamed.UserProfile;
import unnamed.SocialUser;

/**
 * The device and data of the social tests: a signed-in user, saved friend lists, an own test,
 * the app's AsyncTasks held until the test runs them, and a stand-in for the Google Maps host.
 */
public final class SocialTestSupport {

    private SocialTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the process-wide state of earlier tests; the user has accepted the privacy policy. */
    public static void freshDevice() throws Exception {
        for (String name : new String[]{"FriendsManager", "FriendsScreenManager", "DbController", "NetworkUtils",
                "LocationProvider", "AppUtils", "AppPreferences", "StartPageFragment"}) {
            Class<?> cls;
            try {
                cls = Class.forName("unnamed." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // No maps host here: a stand-in maps creator that another test put in the served maps
        // library is taken out, so the SupportMapFragment's callback never comes.
        Field creator = com.google.android.gms.maps.internal.zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, null);
        unnamed.FriendSearchResult.netVelocityFriend = null;
        unnamed.FacebookFriendsHelper.isInProgress = false;
        HomeActivity.isCreated = true;
        HomeActivity.networkType = null;
        HomeActivity.isTestRunning = false;
        app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("keyPrivacyPolicyAccepted", true).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** A user signed in with Facebook whose netvelocity id is 42. */
    public static void signedInUser() {
        SocialUser user = new SocialUser();
        user.setName("Asha Rao");
        user.setSocialNetwork("FACEBOOK");
        user.setFacebookUid("fb9");
        DbController.getInstance(app()).insertMyProfile(user);
        UserProfile profile = new UserProfile();
        profile.setUserId("42");
        profile.setName("Asha Rao");
        DbController.getInstance(app()).updateMyProfile(profile);
    }

    /** The user's own last test: LTE, 10 Mbps down, 2 Mbps up, RSRP -90, in Bengaluru. */
    public static void ownTest() {
        TestHistory history = new TestHistory();
        history.setType("LTE");
        history.setAvgDlRate(10.0);
        history.setAvgUlRate(2.0);
        history.setAvgRsrp(-90);
        history.setLatitude(12.90);
        history.setLongitude(77.60);
        history.setStartedOn(System.currentTimeMillis() - 60_000);
        DbController.getInstance(app()).insertTestHistory(history);
    }

    public static String person(int id, String name, String group, double latitude, double download, double upload, int signal) {
        String place = "\"latitude\":" + latitude + ",\"longitude\":77.61";
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"type\":\"" + group + "\",\"relationship\":\"" + group
                + "\",\"location\":{" + place + "},\"lastTestResult\":{" + place + ",\"dlRate\":" + download
                + ",\"ulRate\":" + upload + ",\"signal\":" + signal + ",\"type\":\"LTE\",\"startedOn\":\"1700000000000\"}}";
    }

    /** The friend lists as FriendsActivity saved them on the last visit. */
    public static void savedLists(String friends, String family, String pending) {
        friendsPrefs().edit().putString("keyFriendsList", friends).putString("keyFamilyList", family)
                .putString("keyPendingList", pending).commit();
    }

    public static SharedPreferences friendsPrefs() {
        return app().getSharedPreferences("Friends", Context.MODE_PRIVATE);
    }

    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Taps the start page's friends button and opens the screen it starts; the map is ready at once. */
    public static FriendsActivity openFriends(Tasks tasks, StandInMap map) {
        HomeActivity home = home();
        home.findViewById(R.id.btn_friends).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityController<FriendsActivity> controller = Robolectric.buildActivity(FriendsActivity.class, started).create();
        controller.get().onMapReady(map.map);
        controller.start().resume().visible();
        tasks.runAll();
        return controller.get();
    }

    /**
     * Holds the app's AsyncTasks until the test runs them (ShadowPausedAsyncTask.overrideExecutor),
     * so a task's answer comes when the test lets it, as the map's does.
     */
    public static final class Tasks implements Executor {
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

        public Tasks() {
            ShadowPausedAsyncTask.overrideExecutor(this);
        }

        @Override
        public synchronized void execute(Runnable task) {
            queue.add(task);
        }

        public void runAll() {
            ShadowLooper.idleMainLooper();
            Runnable task;
            while ((task = next()) != null) {
                task.run();
                ShadowLooper.idleMainLooper();
            }
        }

        private synchronized Runnable next() {
            return queue.poll();
        }

        /** The arguments the task held last was started with (AsyncTask's worker keeps them). */
        public synchronized Object[] lastArguments() throws Exception {
            Object task = read(queue.peekLast(), "this$0");
            return (Object[]) read(read(task, "mWorker"), "mParams");
        }

        private static Object read(Object owner, String name) throws Exception {
            for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(owner);
                } catch (NoSuchFieldException e) {
                    if (type.getSuperclass() == null) throw e;
                }
            }
        }
    }

    /**
     * Stand-in for the Google Maps host, which is not here (the served SupportMapFragment's callback
     * never comes): a GoogleMap over a delegate that keeps the markers and counts the camera moves.
     * The tests hand it to FriendsActivity.onMapReady as the fragment would.
     */
    public static final class StandInMap {
        public final List<MarkerOptions> markers = new ArrayList<>();
        public int cameraMoves;
        private com.google.android.gms.maps.internal.zzh infoWindows;
        public final GoogleMap map;

        public StandInMap() {
            CameraUpdateFactory.zza(stub(ICameraUpdateFactoryDelegate.class));
            BitmapDescriptorFactory.zza(stub(com.google.android.gms.internal.maps.zze.class));
            map = new GoogleMap(stub(IGoogleMapDelegate.class));
        }

        /** Asks the screen's info window adapter for the window of the marker with this snippet, as a tap does. */
        public void showInfoWindow(String snippet) throws Exception {
            for (MarkerOptions marker : markers) if (snippet.equals(marker.getSnippet())) infoWindows.zzh(marker(marker));
        }

        public List<String> snippets() {
            List<String> snippets = new ArrayList<>();
            for (MarkerOptions marker : markers) snippets.add(marker.getSnippet());
            return snippets;
        }

        @SuppressWarnings("unchecked")
        private <T> T stub(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("addMarker")) {
                    markers.add((MarkerOptions) args[0]);
                    return marker((MarkerOptions) args[0]);
                }
                if (name.equals("setInfoWindowAdapter")) infoWindows = (com.google.android.gms.maps.internal.zzh) args[0];
                if (name.startsWith("animateCamera") || name.startsWith("moveCamera")) cameraMoves++;
                if (name.equals("clear")) markers.clear();
                return standard(method.getReturnType());
            });
        }

        private com.google.android.gms.internal.maps.zzt marker(MarkerOptions options) {
            Class<?> type = com.google.android.gms.internal.maps.zzt.class;
            return (com.google.android.gms.internal.maps.zzt) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getPosition": return options.getPosition();
                    case "getTitle": return options.getTitle();
                    case "getSnippet": return options.getSnippet();
                    case "setSnippet": options.snippet((String) args[0]); return null;
                    case "setTitle": options.title((String) args[0]); return null;
                    case "remove": markers.remove(options); return null;
                    default: return standard(method.getReturnType());
                }
            });
        }

        private Object standard(Class<?> type) {
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            if (type == long.class) return 0L;
            if (type.isInterface()) return stub(type);
            return null;
        }
    }
}

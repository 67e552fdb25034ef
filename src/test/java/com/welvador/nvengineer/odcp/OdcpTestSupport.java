package com.welvador.nvengineer.odcp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.welvador.nvengineer.SharedTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.DbController;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.SignalMonitor;

/** Input and drivers shared by the ODCP tests: the radio, the signed-in user, the singletons. */
final class OdcpTestSupport {

    private OdcpTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the singletons an earlier test's application left behind; grants the permissions. */
    static void freshApp() throws Exception {
        for (Class<?> c : new Class<?>[]{NetworkUtils.class, NetworkParamHelper.class, AppPreferences.class,
                DataHandler.class, unnamed.AppUtils.class, unnamed.LocationProvider.class}) {
            forget(c, "instance");
        }
        // replaced, not forgotten: the signal timer of a HomeActivity an earlier test left resumed
        // would otherwise build the monitor on that test's telephony, which reports nothing here
        SignalMonitor.instance = new SignalMonitor(app());
        forget(DbController.class, "sInstance");
        forget(ODCPSharedPreference.class, "_instance");
        ODCPActivity.fetchingBuildings = false;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    private static void forget(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A Jio SIM on a 5G (NR) cell of band n78, at the given signal. */
    static void radio5g(int rsrp, int sinr) {
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        ShadowTelephonyManager radio = shadowOf(tm);
        radio.setNetworkOperator("405874");
        radio.setNetworkOperatorName("Jio 5G");
        radio.setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        radio.setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        CellSignalStrength signal = CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(rsrp).setSsRsrq(-11).setSsSinr(sinr).build();
        CellInfo cell = CellInfoNrBuilder.newBuilder().setRegistered(true).setCellSignalStrength((android.telephony.CellSignalStrengthNr) signal)
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setNci(0x12345678L).setPci(101).setTac(7).setNrarfcn(636666)
                        .setBands(new int[]{78}).setMcc("405").setMnc("874").setLongOperatorName("Jio 5G").setShortOperatorName("Jio 5G").build())
                .build();
        radio.setAllCellInfo(Collections.singletonList(cell));
        signalStrength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(signal)).build();
        subscription(tm);
    }

    /** A Jio SIM on a 4G (LTE) cell whose id gives band 2300, at the given signal. */
    static void radioLte(int rsrp) {
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        ShadowTelephonyManager radio = shadowOf(tm);
        radio.setNetworkOperator("405874");
        radio.setNetworkOperatorName("Jio 4G");
        radio.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        radio.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        android.telephony.CellSignalStrengthLte signal = CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-10).setRssnr(12).build();
        radio.setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true).setCellSignalStrength(signal)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(0x1a2b11).setPci(77).setTac(9).setEarfcn(38750).setBands(new int[]{40})
                        .setMcc("405").setMnc("874").setLongOperatorName("Jio 4G").setShortOperatorName("Jio 4G").build())
                .build()));
        signalStrength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(signal)).build();
        subscription(tm);
    }

    private static void subscription(TelephonyManager tm) {
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("405").setMnc("874")
                        .setCarrierName("Jio").setDisplayName("Jio").buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
    }

    private static android.telephony.SignalStrength signalStrength;

    /** The radio reports its signal strength to the listeners registered now. */
    static void reportSignal() {
        shadowOf(app().getSystemService(TelephonyManager.class)).setSignalStrength(signalStrength);
    }

    /** The signed-in campaign user, whose token the feasibility request needs. */
    static void signIn() {
        DbController.getInstance(app()).saveUser(SharedTestSupport.campaignUser(7));
    }

    /** The request the other app handed in (as HomeActivity keeps it): where ODCP results go. */
    static void airFiberRequest(String uniqueId, String requestUrl) {
        AppPreferences.getInstance(app()).setThirdAppData("{\"isFrom\":\"JPW Air Fiber\"," + (uniqueId == null ? "" : "\"uniqueId\":\"" + uniqueId + "\",")
                + "\"requestUrl\":\"" + requestUrl + "\",\"header\":[{\"token\":\"t-1\"}]}");
    }

    /** The RSRP and SINR limits a place must meet (ODCP settings). */
    static void thresholds(String rsrp, String sinr) {
        app().getSharedPreferences("odcp_shared_preference", 0).edit().putString("key_rsrp", rsrp).putString("key_sinr", sinr).commit();
    }

    static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(12f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    static void await(int seconds, BooleanSupplier condition) {
        SharedTestSupport.awaitMainLooper(condition, seconds);
    }

    /** Stand-in for the platform's geocoding backend (not here): answers every point with the set addresses. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /** The radio also answers the per-subscription network type that the code reads through the hidden API. */
    @Implements(TelephonyManager.class)
    public static class Radio extends ShadowTelephonyManager {
        @Implementation
        protected int getNetworkType(int subId) {
            return getNetworkType();
        }
    }
}

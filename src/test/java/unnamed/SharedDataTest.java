package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.holders.Associate;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The login stored by DbController, the readers of location and Wi-Fi, and request building. */
@RunWith(RobolectricTestRunner.class)
public class SharedDataTest {

    private static GeoBondUserDetails login() {
        GeoBondUserDetails details = new GeoBondUserDetails();
        details.setUserId(42);
        details.setUserType("FIELD");
        details.setAccessToken("access-1");
        details.setRefreshToken("refresh-1");
        details.setCheckSum("sum");
        Associate associate = new Associate();
        associate.setUserName("tech.one");
        details.setAssociate(associate);
        return details;
    }

    @Test
    public void storedLoginIsEncryptedAndReadBackDecrypted() {
        Context context = RuntimeEnvironment.getApplication();
        DbController db = DbController.getInstance(context);
        db.saveUser(login());
        GeoBondUserDetails raw = db.getGeoBondUserDetails();
        assertNotEquals("tech.one", raw.getAssociate().getUserName());
        GeoBondUserDetails read = AppUtils.getInstance(context).getTokenForOid();
        assertEquals(Integer.valueOf(42), read.getUserId());
        assertEquals("tech.one", read.getAssociate().getUserName());
        assertEquals("access-1", AppUtils.getInstance(context).fetchAccessToken());
        // the vendor table finds a MAC by its encrypted form, whatever its case
        db.insertVendor("aa:bb:cc:00:11:22", "Vendor A");
        assertEquals("Vendor A", db.getVendorName("AA:BB:CC:00:11:22"));
        assertNull(db.getVendorName("00:00:00:00:00:00"));
    }

    @Test
    public void historyRowWithoutRxLevelIsReadBackWithoutOne() {
        DbController db = DbController.getInstance(RuntimeEnvironment.getApplication());
        TestHistory lte = new TestHistory();
        lte.setType("LTE");
        db.insertTestHistory(lte);
        // an LTE test has no GSM rx level
        assertNull(db.getHistoryNotUploaded().get(0).getMaxRxLevel());
    }

    @Test
    public void recipeRequestsCarryTheLoginsCredentials() throws Exception {
        try (StubServer server = new StubServer()) {
            server.put("/rest/Recipe/cancelled", "[]");
            RecipeApiClient client = new RecipeApiClient(RuntimeEnvironment.getApplication());
            assertEquals("[]", client.sendGetRequest(server.url() + "/rest/Recipe/cancelled", null, login()));
            StubServer.Request request = server.requests("/rest/Recipe/cancelled").get(0);
            assertEquals("Bearer access-1", request.headers.get("Authorization").get(0));
            assertEquals("42", request.headers.get("Uid").get(0));
        }
    }

    @Test
    public void locationComesFromTheNewestFixAndWifiSnrFromRssi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // the singleton outlives the test that made it (MyApplication makes one in each test)
        org.robolectric.util.ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
        LocationProvider provider = LocationProvider.getInstance(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(12.97, provider.getLastLocation().getLatitude(), 1e-9);

        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-60);
        shadowOf(info).setSSID("\"office\"");
        shadowOf(info).setNetworkId(3);
        shadowOf(wm).setConnectionInfo(info);
        new WifiHelper().getWifiInfo(app);
        assertEquals(35.0, SignalValueHolder.wifiSnr, 1e-9);
        assertEquals("office", SignalValueHolder.wifiName);
    }

    @Test
    public void connectedWifiBeforeAnyScanHasNoScanResult() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:1b:63:00:00:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // the WifiManager has no scan list yet (null)
        org.robolectric.util.ReflectionHelpers.setStaticField(NetworkUtils.class, "instance", null);
        assertNull(NetworkUtils.getInstance(app).getConnectedScanResult());
    }
}

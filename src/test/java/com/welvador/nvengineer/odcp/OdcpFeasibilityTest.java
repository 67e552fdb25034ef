package com.welvador.nvengineer.odcp;

import static com.welvador.nvengineer.odcp.OdcpTestSupport.app;
import static com.welvador.nvengineer.odcp.OdcpTestSupport.await;
import static com.welvador.nvengineer.odcp.OdcpTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvador.nvengineer.PlayServicesHost;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.activity.CampaignActivity;
import com.welvador.nvengineer.activity.HomeActivity;

import com.welvador.passivesdk.activeProbeManager.PassiveSpeedTestStarterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import unnamed.StartPageFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OdcpTestSupport.Geocoding.class, OdcpTestSupport.Radio.class})
public class OdcpFeasibilityTest {

    @Before
    public void setUp() throws Exception {
        OdcpTestSupport.freshApp();
        OdcpTestSupport.radio5g(-90, 15);
        OdcpTestSupport.signIn();
        PlayServicesHost.install();
    }

    /**
     * The 5G check as HomeActivity's launchOdcpSelect opens it: map with the user, the address, the
     * bottom sheet, the band test on the NR cell, and the feasibility request, whose address is a
     * hidden value, so the job ends in its error path.
     */
    @Test
    public void feasibilityCheckRunsToTheRequestAndItsErrorPath() {
        OdcpTestSupport.thresholds("100", "10");
        OdcpTestSupport.airFiberRequest("WO-1", "http://127.0.0.1:9/odcp/results");
        Intent select = new Intent(app(), ODCPNetworkTypeSelect.class).putExtra("data", "fromAirfiber");
        ODCPNetworkTypeSelect typeSelect = Robolectric.buildActivity(ODCPNetworkTypeSelect.class, select).setup().get();
        typeSelect.findViewById(R.id.btn_5g).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(typeSelect).getNextStartedActivity();
        assertEquals(ODCPActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("from5g", started.getStringExtra("data"));

        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                OdcpTestSupport.location(19.07, 72.87));
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "12 Hill Road");
        address.setAdminArea("Maharashtra");
        address.setCountryName("India");
        address.setLocality("Mumbai");
        OdcpTestSupport.Geocoding.addresses = Collections.singletonList(address);

        ODCPActivity odcp = Robolectric.buildActivity(ODCPActivity.class, started).setup().get();
        OdcpTestSupport.reportSignal();
        // nearest buildings come from a hidden address: the fetch fails and says so
        await(10, () -> "Unable to fetch buildings, Please tap again to fetch".equals(ShadowToast.getTextOfLatestToast()));

        // the Play services client connects (stand-in) and the fused provider's fix reaches the listener
        odcp.googleApiClient = new PlayServicesHost.ConnectedClient();
        odcp.onConnected(null);
        odcp.onLocationChanged(OdcpTestSupport.location(19.0760, 72.8777));
        assertEquals(new LatLng(19.0760, 72.8777), PlayServicesHost.markers.get(PlayServicesHost.markers.size() - 1).get("Position"));
        assertEquals("19.0760, 72.8777", ((TextView) odcp.findViewById(R.id.txt_latlong_val)).getText().toString());
        await(10, () -> ((TextView) odcp.findViewById(R.id.txt_loc_value)).getText().toString().startsWith("12 Hill Road"));
        assertEquals("12 Hill Road, Maharashtra, India, Mumbai", ((TextView) odcp.findViewById(R.id.txt_loc_value)).getText().toString());

        odcp.findViewById(R.id.btn_start_test).performClick();
        idle();
        assertTrue(odcp.bottomSheetDialog.isShowing());
        assertEquals("WO-1", ((TextView) odcp.bottomSheetDialog.findViewById(R.id.edt_leadorderID)).getText().toString());
        // the building is asked for; the typed one is read on the next tap and the test starts on the one after
        odcp.bottomSheetDialog.findViewById(R.id.btn_startKitchen).performClick();
        assertEquals(app().getString(R.string.odcp_buildingname_error), ShadowToast.getTextOfLatestToast());
        ((TextView) odcp.bottomSheetDialog.findViewById(R.id.edt_building)).setText("Sea View Towers");
        odcp.bottomSheetDialog.findViewById(R.id.btn_startKitchen).performClick();
        odcp.bottomSheetDialog.findViewById(R.id.btn_startKitchen).performClick();
        // ten one-second samples of the n78 cell, then the request
        await(30, () -> "Unable to connect to server, Please try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-90.0, ODCPActivity.getRsrpAvg(odcp), 0.0);
        assertFalse(odcp.progressDialog.isShowing());
        assertTrue(odcp.responseList.isEmpty());
        assertEquals(View.GONE, odcp.bottomSheetDialog.findViewById(R.id.img_kitchen_green).getVisibility());
        JsonObject request = new Gson().toJsonTree(odcp.createRequestPojo5g(odcp.getNetworkParams(), "Kitchen", "NR")).getAsJsonObject();
        assertEquals("Sea View Towers", request.get("buildingName").getAsString());
    }

    /** The 4G check from the start page's campaign manager: its band test leads to the request (a hidden address, so its error path). */
    @Test
    public void fourGCheckFromTheCampaignManagerRunsToTheRequestAndItsErrorPath() {
        OdcpTestSupport.radioLte(-95);
        SharedTestSupport.returningUser();
        Robolectric.buildActivity(HomeActivity.class).setup();
        StartPageFragment.getInstance().getView().findViewById(R.id.btn_campaign_manager).performClick();
        CampaignActivity campaign = Robolectric.buildActivity(CampaignActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        campaign.findViewById(R.id.layout_odcp).performClick();
        ODCPNetworkTypeSelect typeSelect = Robolectric.buildActivity(ODCPNetworkTypeSelect.class, shadowOf(campaign).getNextStartedActivity()).setup().get();
        typeSelect.findViewById(R.id.btn_4g).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ODCPActivity odcp = Robolectric.buildActivity(ODCPActivity.class, shadowOf(typeSelect).getNextStartedActivity()).setup().get();
        OdcpTestSupport.reportSignal();
        odcp.findViewById(R.id.btn_start_test).performClick();
        // sixty one-second samples of the band-40 (2300) cell, then the request
        await(75, () -> "Unable to connect to server, Please try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(odcp.progressDialog.isShowing());
        assertEquals(-95.0, ODCPActivity.getRsrpAvg(odcp), 0.0);
    }

    /**
     * The 4G check binds the passive speed-test service, which reports back through the callback,
     * and runs its band test; when a sample finds no cell any more, the band test stops.
     */
    @Test
    public void fourGBandTestBindsThePassiveSpeedTestAndStopsWithoutACell() {
        OdcpTestSupport.radioLte(-95);
        Intent intent = new Intent(app(), ODCPActivity.class).putExtra("data", "from4g").putExtra("isFromAirfiber", "LTE");
        ODCPActivity odcp = Robolectric.buildActivity(ODCPActivity.class, intent).setup().get();
        OdcpTestSupport.reportSignal();
        PassiveSpeedTestStarterService service = Robolectric.buildService(PassiveSpeedTestStarterService.class).create().get();
        Intent bind = new Intent(app().getPackageName()).setClassName(app().getPackageName(), PassiveSpeedTestStarterService.class.getName());
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));

        odcp.findViewById(R.id.btn_start_test).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("Test Started."));
        assertEquals(1, service.callbacks.getRegisteredCallbackCount());

        shadowOf(app().getSystemService(android.telephony.TelephonyManager.class)).setAllCellInfo(Collections.emptyList());
        await(10, () -> ShadowToast.showedToast("Test Stopped"));
        // the speed test cannot reach its server (a hidden address): its failure comes back through
        // the registered callback, and the screen unbinds the service
        await(10, () -> shadowOf(app()).getUnboundServiceConnections().size() == 1);
    }
}

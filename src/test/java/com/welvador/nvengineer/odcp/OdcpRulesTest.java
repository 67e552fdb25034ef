package com.welvador.nvengineer.odcp;

import static com.welvador.nvengineer.odcp.OdcpTestSupport.app;
import static com.welvador.nvengineer.odcp.OdcpTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.welvador.nvengineer.PlayServicesHost;
import com.welvador.nvengineer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the feasibility check rests on: the network gate, the 4G verdicts, the sheet's input checks. */
@RunWith(RobolectricTestRunner.class)
public class OdcpRulesTest {

    @Before
    public void setUp() throws Exception {
        OdcpTestSupport.freshApp();
        OdcpTestSupport.radio5g(-90, 15);
        OdcpTestSupport.signIn();
        PlayServicesHost.install();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void networkTypeSelectOpensNothingOnAnotherNetwork() {
        ODCPNetworkTypeSelect typeSelect = Robolectric.buildActivity(ODCPNetworkTypeSelect.class).setup().get();
        typeSelect.findViewById(R.id.btn_4g).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Network type is not 4G", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(typeSelect).getNextStartedActivity());
    }

    /** A second tap within the four seconds keeps its own check: 4G is refused, then the 5G check opens. */
    @Test
    @Config(shadows = OdcpTestSupport.Radio.class)
    public void networkTypeSelectChecksEachTap() {
        ODCPNetworkTypeSelect typeSelect = Robolectric.buildActivity(ODCPNetworkTypeSelect.class).setup().get();
        typeSelect.findViewById(R.id.btn_4g).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        typeSelect.findViewById(R.id.btn_5g).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Network type is not 4G", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(typeSelect).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("from5g", started.getStringExtra("data"));
    }

    /**
     * 4G verdicts: sectors 1-3 and 4-6 form two groups, each passing when one of its sectors says
     * yes; the shown direction, throughput and cell are those of the highest throughput. The tower
     * is drawn where the answer puts it.
     */
    @Test
    public void fourGVerdictsNeedBothSectorGroupsAndTheTowerIsDrawn() {
        Intent intent = new Intent(app(), ODCPActivity.class).putExtra("data", "from4g").putExtra("isFromAirfiber", "LTE");
        ODCPActivity odcp = Robolectric.buildActivity(ODCPActivity.class, intent).setup().get();
        odcp.googleApiClient = new PlayServicesHost.ConnectedClient();
        odcp.onConnected(null);
        odcp.onLocationChanged(OdcpTestSupport.location(19.0760, 72.8777));

        ODCPEPojo answer = new Gson().fromJson("{\"latitude\":19.1,\"longitude\":72.9,"
                + "\"jlfWrapper\":[{\"sectorId\":2,\"jlf\":\"yes\",\"ipThp\":\"12.5\",\"direction\":\"45.6\",\"cellId\":\"C-1\"},"
                + "{\"sectorId\":5,\"jlf\":\"no\",\"ipThp\":\"30\",\"direction\":\"210.5\",\"cellId\":\"C-2\"},"
                + "{\"sectorId\":6,\"jlf\":\"yes\",\"ipThp\":\"NA\",\"direction\":\"300\",\"cellId\":\"C-3\"}],"
                + "\"jbfWrapper\":[{\"sectorId\":2,\"jbf\":\"yes\",\"ipThp\":\"9\",\"direction\":\"45.6\",\"cellId\":\"C-1\"},"
                + "{\"sectorId\":5,\"jbf\":\"no\",\"ipThp\":\"8\",\"direction\":\"210.5\",\"cellId\":\"C-2\"}]}", ODCPEPojo.class);
        ODCPActivity.callServerResponse(odcp, answer);

        assertEquals("Yes", text(odcp.getWindow().getDecorView(), R.id.txt_booster_value));
        assertEquals("210.5\u00b0", text(odcp.getWindow().getDecorView(), R.id.txt_direction_value));
        assertEquals("30.0", text(odcp.getWindow().getDecorView(), R.id.txt_throughput_value));
        assertEquals("C-2", text(odcp.getWindow().getDecorView(), R.id.txt_cell_value));
        assertEquals("NO", text(odcp.getWindow().getDecorView(), R.id.txt_booster_value_user_exp));
        assertEquals("NA", text(odcp.getWindow().getDecorView(), R.id.txt_cell_value_booster));
        assertEquals(new LatLng(19.1, 72.9), PlayServicesHost.markers.get(PlayServicesHost.markers.size() - 1).get("Position"));
    }

    /**
     * The sheet lists the nearest buildings and "Others", which asks for the building by hand; a
     * lead order id is required, and a sample place name may be used once.
     */
    @Test
    public void sheetOffersNearestBuildingsAndChecksItsInput() {
        List<NearestBuildingHolder> buildings = new ArrayList<>();
        NearestBuildingHolder tower = new NearestBuildingHolder();
        tower.setBuildingName("Sea View");
        tower.setNumberOfFloors(12);
        buildings.add(tower);
        DataHandler.getInstance().setNearestBuildingList(buildings);
        Intent intent = new Intent(app(), ODCPActivity.class).putExtra("data", "from5g").putExtra("isFromAirfiber", "fromAirfiber");
        ODCPActivity odcp = Robolectric.buildActivity(ODCPActivity.class, intent).setup().get();
        odcp.findViewById(R.id.btn_start_test).performClick();
        idle();
        View sheet = odcp.bottomSheetDialog.getWindow().getDecorView();

        Spinner spinner = sheet.findViewById(R.id.spn_selectbuildingname);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Sea View", text(spinner.getSelectedView(), android.R.id.text1));
        assertEquals("12", text(sheet, R.id.edt_selectflor));
        assertEquals(View.GONE, sheet.findViewById(R.id.edt_building).getVisibility());
        spinner.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.edt_building).getVisibility());
        assertEquals("", text(sheet, R.id.edt_selectflor));

        odcp.bottomSheetDialog.findViewById(R.id.btn_addtype).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_sample1).getVisibility());
        ((TextView) sheet.findViewById(R.id.edt_sample1edittext)).setText("Study");
        sheet.findViewById(R.id.btn_startsample1).performClick();
        assertEquals(app().getString(R.string.odcp_leadorderid_error), ShadowToast.getTextOfLatestToast());
        ((TextView) sheet.findViewById(R.id.edt_sample2edittext)).setText("study ");
        sheet.findViewById(R.id.btn_startSample2).performClick();
        assertEquals("Name already exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(odcp.responseList.isEmpty());
    }

    /** The sheet opened a second time offers the nearest building and "Others" once each. */
    @Test
    public void sheetOpenedAgainOffersEachBuildingOnce() {
        NearestBuildingHolder tower = new NearestBuildingHolder();
        tower.setBuildingName("Sea View");
        DataHandler.getInstance().setNearestBuildingList(new ArrayList<>(List.of(tower)));
        Intent intent = new Intent(app(), ODCPActivity.class).putExtra("data", "from5g").putExtra("isFromAirfiber", "fromAirfiber");
        ODCPActivity odcp = Robolectric.buildActivity(ODCPActivity.class, intent).setup().get();
        odcp.findViewById(R.id.btn_start_test).performClick();
        idle();
        odcp.bottomSheetDialog.cancel();
        odcp.findViewById(R.id.btn_start_test).performClick();
        idle();

        Spinner spinner = odcp.bottomSheetDialog.findViewById(R.id.spn_selectbuildingname);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(1, DataHandler.getInstance().getNearestBuildingList().size());
    }
}

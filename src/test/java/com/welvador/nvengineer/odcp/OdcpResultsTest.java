package com.welvador.nvengineer.odcp;

import static com.welvador.nvengineer.odcp.OdcpTestSupport.app;
import static com.welvador.nvengineer.odcp.OdcpTestSupport.await;
import static com.welvador.nvengineer.odcp.OdcpTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvador.nvengineer.PlayServicesHost;
import com.welvador.nvengineer.R;
import com.welvador.stub.OdcpHandlers;
import com.welvador.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

/** The place results of the 5G check, their ranking on the sheet and their upload to the other app. */
@RunWith(RobolectricTestRunner.class)
public class OdcpResultsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        OdcpTestSupport.freshApp();
        OdcpTestSupport.radio5g(-90, 15);
        OdcpTestSupport.signIn();
        OdcpTestSupport.thresholds("100", "10");
        PlayServicesHost.install();
        server = OdcpHandlers.register(new StubServer());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The sheet of the 5G check, with two places answered as the feasibility server answers them. */
    private ODCPActivity sheetWithResults(String workOrderId) {
        OdcpTestSupport.airFiberRequest(workOrderId, server.url() + OdcpHandlers.RESULT_PATH);
        Intent intent = new Intent(app(), ODCPActivity.class).putExtra("data", "from5g").putExtra("isFromAirfiber", "fromAirfiber");
        ODCPActivity odcp = Robolectric.buildActivity(ODCPActivity.class, intent).setup().get();
        odcp.findViewById(R.id.btn_start_test).performClick();
        ((Spinner) odcp.bottomSheetDialog.findViewById(R.id.spn_selecthometype)).setSelection(2);
        idle();
        ODCPActivity.callServerResponse5g(odcp, result("Kitchen", "-95", "12"), "Kitchen");
        ODCPActivity.callServerResponse5g(odcp, result("Balcony", "-80", "8"), "Balcony");
        return odcp;
    }

    private static ODCPEResponseWrapper5G result(String place, String rsrp, String sinr) {
        return new Gson().fromJson("{\"placeName\":\"" + place + "\",\"rsrp\":\"" + rsrp + "\",\"sinr\":\"" + sinr
                + "\",\"direction\":\"123.456\",\"distance\":1234,\"cellId\":\"C-9\",\"sapId\":\"S-1\"}", ODCPEResponseWrapper5G.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void placesAreRankedByRsrpCheckedAgainstTheLimitsAndUploaded() {
        ODCPActivity odcp = sheetWithResults("WO-1");
        assertEquals(View.VISIBLE, odcp.bottomSheetDialog.findViewById(R.id.img_kitchen_green).getVisibility());
        assertEquals(View.VISIBLE, odcp.bottomSheetDialog.findViewById(R.id.img_balcony_green).getVisibility());

        odcp.bottomSheetDialog.findViewById(R.id.txt_done).performClick();
        await(10, () -> shadowOf(app()).peekNextStartedActivity() != null);

        // strongest RSRP first; the best location also needs the SINR limit, which Balcony misses
        assertEquals("Best Location  : Kitchen", text(odcp.bottomSheetDialog.getWindow().getDecorView(), R.id.txt_finalresultselectedtype));
        assertEquals("2 BHK", text(odcp.bottomSheetDialog.getWindow().getDecorView(), R.id.txt_resultselectedtype));
        RecyclerView list = odcp.bottomSheetDialog.findViewById(R.id.result_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View balcony = list.findViewHolderForAdapterPosition(0).itemView;
        View kitchen = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Balcony", text(balcony, R.id.placeName));
        assertEquals("-80.0", text(balcony, R.id.txt_rsrp));
        assertEquals("No", text(balcony, R.id.txt_criteria));
        assertEquals("Kitchen", text(kitchen, R.id.placeName));
        assertEquals("Yes", text(kitchen, R.id.txt_criteria));
        assertEquals("123.46\u00B0", text(kitchen, R.id.txt_direction));
        assertEquals("1.23 km ", text(kitchen, R.id.txt_distence));
        kitchen.findViewById(R.id.card_view).performClick();
        assertEquals(View.VISIBLE, kitchen.findViewById(R.id.layout_cell).getVisibility());
        assertEquals("C-9\nS-1", text(kitchen, R.id.txt_servingcell));

        JsonObject upload = new JsonParser().parse(new String(server.stored(OdcpHandlers.RESULT_PATH))).getAsJsonObject();
        assertEquals("WO-1", upload.get("workOrderID").getAsString());
        assertEquals("2 BHK", upload.get("homeConfiguration").getAsString());
        assertEquals("Balcony", upload.get("bestLocation").getAsString());
        assertEquals("80.0", upload.getAsJsonArray("signalStrengths").get(0).getAsJsonObject().get("RSRP").getAsString());
        assertEquals("Kitchen", upload.getAsJsonArray("signalStrengths").get(1).getAsJsonObject().get("location").getAsString());
        assertEquals("t-1", server.requests(OdcpHandlers.RESULT_PATH).get(0).headers.get("token").get(0));
        assertEquals("", AppPreferences.getInstance(app()).getThirdAppData());
        assertEquals("com.welvador.nvengineer.activity.HomeActivity", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A place answered without SINR is listed as missing the limits. */
    @Test
    public void aPlaceWithoutSinrIsListedAsMissingTheLimits() {
        ODCPActivity odcp = sheetWithResults("WO-1");
        ODCPActivity.callServerResponse5g(odcp, new Gson().fromJson("{\"placeName\":\"LivingRoom\",\"rsrp\":\"-70\"}",
                ODCPEResponseWrapper5G.class), "LivingRoom");
        odcp.bottomSheetDialog.findViewById(R.id.txt_done).performClick();
        idle();
        RecyclerView list = odcp.bottomSheetDialog.findViewById(R.id.result_list);
        assertEquals(3, list.getAdapter().getItemCount());
        View livingRoom = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("LivingRoom", text(livingRoom, R.id.placeName));
        assertEquals("No", text(livingRoom, R.id.txt_criteria));
        assertEquals("Best Location  : Kitchen", text(odcp.bottomSheetDialog.getWindow().getDecorView(), R.id.txt_finalresultselectedtype));
    }

    /** Where the locale writes decimals with a comma, the cards still show direction and distance. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void cardsShowDirectionAndDistanceWhereDecimalsTakeAComma() {
        ODCPActivity odcp = sheetWithResults("WO-1");
        odcp.bottomSheetDialog.findViewById(R.id.txt_done).performClick();
        await(10, () -> shadowOf(app()).peekNextStartedActivity() != null);
        RecyclerView list = odcp.bottomSheetDialog.findViewById(R.id.result_list);
        View kitchen = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("123.46\u00B0", text(kitchen, R.id.txt_direction));
        assertEquals("1.23 km ", text(kitchen, R.id.txt_distence));
    }

    @Test
    public void refusedUploadStaysOnTheResults() {
        ODCPActivity odcp = sheetWithResults(null);
        odcp.bottomSheetDialog.findViewById(R.id.txt_done).performClick();
        await(10, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(" Data not sync"));
        assertEquals(" Data not sync workOrderID missing", ShadowToast.getTextOfLatestToast());
        assertNull(server.stored(OdcpHandlers.RESULT_PATH));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(odcp.bottomSheetDialog.isShowing());
    }
}

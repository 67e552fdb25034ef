package com.welvador.nvengineer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.nvengineer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider ranking, opened as the coverage map opens it: the top providers' JSON in the intent. */
@RunWith(RobolectricTestRunner.class)
public class CoverageRankingTest {

    /** The coverage server's top-providers answer, as the map passes it on. */
    static final String TOP_PROVIDERS = "{\"topProviders\":["
            + "{\"providerName\":\"Orbit\",\"rank\":2,\"networkType\":\"LTE\",\"latency\":45.0,\"download\":30.25,\"upload\":9.5,\"signal\":-95.0,\"networkHealth\":7.5},"
            + "{\"providerName\":\"Sky &amp; Sea\",\"rank\":1,\"networkType\":\"3G\",\"latency\":20.0,\"download\":8.0,\"upload\":12.0,\"signal\":-92.0,\"networkHealth\":8.1},"
            + "{\"providerName\":\"Metro\",\"rank\":3,\"networkType\":\"2G\",\"latency\":80.0,\"download\":1.5,\"upload\":0.5,\"signal\":-83.0}]}";

    private static CoverageRankingActivity open() {
        return open(TOP_PROVIDERS);
    }

    private static CoverageRankingActivity open(String topProviders) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverageRankingActivity.class)
                .putExtra("TopFiveProviders", topProviders);
        CoverageRankingActivity ranking = Robolectric.buildActivity(CoverageRankingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ranking;
    }

    private static String cell(CoverageRankingActivity ranking, int row, int id) {
        ListView list = ranking.findViewById(R.id.listViewRanking);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void providersAreRankedFromTheMapsAnswer() {
        CoverageRankingActivity ranking = open();
        assertEquals(3, ranking.rankingList.getAdapter().getCount());
        assertEquals("1", cell(ranking, 0, R.id.tv_rank));
        assertEquals("SKY & SEA", cell(ranking, 0, R.id.tv_provider_name1));
        assertEquals("8.0", cell(ranking, 0, R.id.tv_download1));
        assertEquals("20", cell(ranking, 0, R.id.tv_latency1));
        assertEquals("24", cell(ranking, 0, R.id.tv_asu));          // 3G: -92 dBm + 116
        assertEquals("ORBIT", cell(ranking, 1, R.id.tv_provider_name1));
        assertEquals("45", cell(ranking, 1, R.id.tv_asu));          // LTE: -95 dBm + 140
        assertEquals("15", cell(ranking, 2, R.id.tv_asu));          // 2G: (-83 dBm + 113) / 2
    }

    @Test
    public void aProviderOfAnotherNetworkTypeShowsNoAsuOfTheRowBefore() {
        CoverageRankingActivity ranking = open("{\"topProviders\":["
                + "{\"providerName\":\"Orbit\",\"rank\":1,\"networkType\":\"LTE\",\"latency\":45.0,\"download\":30.25,\"upload\":9.5,\"signal\":-95.0},"
                + "{\"providerName\":\"Nova\",\"rank\":2,\"networkType\":\"5G\",\"latency\":15.0,\"download\":90.0,\"upload\":20.0,\"signal\":-85.0}]}");
        assertEquals("45", cell(ranking, 0, R.id.tv_asu));
        assertEquals("0", cell(ranking, 1, R.id.tv_asu));
    }

    @Test
    public void headersSortAndTogglesSwitchUnitAndView() {
        CoverageRankingActivity ranking = open();
        ranking.findViewById(R.id.layout_download_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ORBIT", cell(ranking, 0, R.id.tv_provider_name1));
        ranking.findViewById(R.id.layout_upload_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SKY & SEA", cell(ranking, 0, R.id.tv_provider_name1));
        ranking.findViewById(R.id.layout_latency_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SKY & SEA", cell(ranking, 0, R.id.tv_provider_name1));
        assertEquals("METRO", cell(ranking, 2, R.id.tv_provider_name1));

        // dBm keeps the order and shows the signal itself
        ranking.findViewById(R.id.asu_or_dbm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-92", cell(ranking, 0, R.id.signal_in_dbm));
        assertEquals("METRO", cell(ranking, 2, R.id.tv_provider_name1));

        // the detailed view goes back to the ranking and lists the health index
        ranking.findViewById(R.id.simple_or_detailed_switch_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ranking.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.layout2).getVisibility());
        ListAdapter health = ranking.healthIndexList.getAdapter();
        assertEquals("1. Sky & Sea 3G   8.1", ((TextView) health.getView(0, null, ranking.healthIndexList)).getText().toString());
        assertEquals("3. Metro 2G   -", ((TextView) health.getView(2, null, ranking.healthIndexList)).getText().toString());

        ranking.findViewById(R.id.about).performClick();
        assertEquals(CoverageCalCulationInfoActivity.class.getName(), shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedWithoutProvidersTheTogglesLeaveTheListsEmpty() {
        CoverageRankingActivity ranking = Robolectric.buildActivity(CoverageRankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoverageRankingActivity.class)).setup().get();
        ranking.findViewById(R.id.asu_or_dbm).performClick();
        ranking.findViewById(R.id.simple_or_detailed_switch_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ranking.rankingList.getAdapter());
        assertNull(ranking.healthIndexList.getAdapter());
    }
}

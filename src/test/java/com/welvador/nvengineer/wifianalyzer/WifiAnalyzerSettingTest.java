package com.welvador.nvengineer.wifianalyzer;

import static org.junit.Assert.assertEquals;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wifianalyzer.utils.WifiAnalyzerSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SortOrder;
import unnamed.WifiBand;
import unnamed.WifiController;

/** The analyzer's settings screen chooses the band and order that the analyzer's list opens with. */
@RunWith(RobolectricTestRunner.class)
public class WifiAnalyzerSettingTest {

    @Test
    public void choicesAreWhatTheAnalyzerLoads() {
        WifiAnalyzerSettingActivity activity = Robolectric.setupActivity(WifiAnalyzerSettingActivity.class);
        activity.findViewById(R.id.rbWifiBand5).performClick();
        activity.findViewById(R.id.rbWifiSortSignal).performClick();
        WifiController controller = new WifiController(activity);
        controller.load();
        assertEquals(WifiBand.GHZ5, controller.getBand());
        assertEquals(SortOrder.STRENGTH, controller.getSortOrder());
    }
}

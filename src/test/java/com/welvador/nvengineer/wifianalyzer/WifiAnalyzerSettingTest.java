package com.welvador.nvengineer.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;
import com.welvador.nvengineer.wifianalyzer.utils.WifiAnalyzerSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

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

        // the analyzer opens on the stored order and keeps it (no access point in range)
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.emptyList());
        MainActivity analyzer = Robolectric.buildActivity(MainActivity.class,
                new Intent(activity, MainActivity.class).putExtra("scanValue", 4)).setup().get();
        assertEquals("Signal Strength", ((TextView) analyzer.findViewById(R.id.tvSortValue)).getText().toString());
        controller.load();
        assertEquals(SortOrder.STRENGTH, controller.getSortOrder());
    }
}

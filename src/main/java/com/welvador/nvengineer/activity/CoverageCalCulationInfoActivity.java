package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened from the info icon of the provider ranking: tells how the ranking is made.
 */
public class CoverageCalCulationInfoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        info.setPadding(32, 32, 32, 32);
        info.setText("Providers are ranked by the coverage server from the signal, download, upload and latency"
                + " measured in the area shown on the map. Tap Download, Upload or Latency to order the list by"
                + " that value, or Rank to return to the ranking. Signal is shown in dBm or as a share of the"
                + " network's ASU range.");
        setContentView(info);
    }
}

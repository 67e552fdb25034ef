package com.welvador.nvengineer.wifianalyzer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.welvador.nvengineer.R;

import unnamed.SortOrder;
import unnamed.WifiBand;
import unnamed.WifiController;

/**
 * The Wi-Fi analyzer's settings, opened from SettingActivity: the band and the sort order that the
 * analyzer's list opens with, stored where WifiController.load() reads them.
 */
public class WifiAnalyzerSettingActivity extends AppCompatActivity {
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_analyzer_setting);
        preferences = getSharedPreferences(WifiController.PREFERENCES, Context.MODE_PRIVATE);

        RadioGroup band = findViewById(R.id.rgWifiBand);
        band.check(WifiBand.GHZ5.name().equals(preferences.getString(WifiController.KEY_BAND, ""))
                ? R.id.rbWifiBand5 : R.id.rbWifiBand2);
        band.setOnCheckedChangeListener((group, checkedId) -> preferences.edit().putString(WifiController.KEY_BAND,
                (checkedId == R.id.rbWifiBand5 ? WifiBand.GHZ5 : WifiBand.GHZ2).name()).apply());

        RadioGroup sort = findViewById(R.id.rgWifiSort);
        sort.check(SortOrder.STRENGTH.name().equals(preferences.getString(WifiController.KEY_SORT, ""))
                ? R.id.rbWifiSortSignal : R.id.rbWifiSortName);
        sort.setOnCheckedChangeListener((group, checkedId) -> preferences.edit().putString(WifiController.KEY_SORT,
                (checkedId == R.id.rbWifiSortSignal ? SortOrder.STRENGTH : SortOrder.ASC).name()).apply());
    }
}

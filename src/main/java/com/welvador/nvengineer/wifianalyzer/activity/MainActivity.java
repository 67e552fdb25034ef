package com.welvador.nvengineer.wifianalyzer.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.welvador.nvengineer.R;

import unnamed.AccessPointsFragment;
import unnamed.AppComponents;

/**
 * The Wi-Fi analyzer: AccessPointsFragment's list of the access points that the scanner finds,
 * under a search field whose text filters the list by SSID. HomeActivity opens it.
 */
public class MainActivity extends AppCompatActivity {
    /** Hides the connected access point's card above the list. */
    public static boolean hideConnectionView;

    public String searchText = "";
    public EditText searchEditText;
    public boolean fiveGhzSupported;
    /** The tablet layout, where the channel filter list is sized by the mdpi flag. */
    public boolean useAlternateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_analyzer_main);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        fiveGhzSupported = wifiManager.is5GHzBandSupported();
        useAlternateLayout = getResources().getBoolean(R.bool.isTablet);
        AppComponents.INSTANCE.init(this, wifiManager.isWifiEnabled());

        searchEditText = findViewById(R.id.etWifiSearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                AppComponents.INSTANCE.getWifiScanner().refresh();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flAccessPoints, AccessPointsFragment.getInstance()).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppComponents.INSTANCE.getWifiScanner().pause();
    }

    public AccessPointView getAccessPointView() {
        return AccessPointView.COMPLETE;
    }

    /** The row layout of an access point. */
    public enum AccessPointView {
        COMPLETE(R.layout.access_point_item);

        public final int layout;

        AccessPointView(int layout) {
            this.layout = layout;
        }

        public int getLayout() {
            return layout;
        }
    }
}

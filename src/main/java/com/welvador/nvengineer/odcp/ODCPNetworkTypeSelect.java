/*
 * Lets the user pick a 4G or 5G test and opens ODCPActivity only when the phone is on the matching
 * network. A button tap shows a wait toast and posts a check 4 seconds later. The check gets a
 * NetworkParamHolder through getNetworkParams and compares its type, ignoring case, with the
 * required LTE or NR. A match highlights the chosen button and starts ODCPActivity with "data" and
 * "isFromAirfiber" extras; a mismatch shows a toast. The shared networkType field is overwritten
 * by onCreate, onResume, getNetworkParams and both checks, so it holds whatever ran last.
 */
package com.welvador.nvengineer.odcp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;

import unnamed.FileLogger;
import unnamed.NetworkParamHelper;
import unnamed.AppPreferences;
import unnamed.SignalMonitor;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;

public class ODCPNetworkTypeSelect extends AppCompatActivity implements View.OnClickListener {
    public Button button4g, button5g;
    /**
     * dataExtra starts as the literal text "null", but onCreate replaces it with the launching
     * intent's "data" extra, which is Java null when that extra is absent; checkNetwork5G forwards
     * it.
     */
    public String networkType, dataExtra = "null";
    private String previousNetwork;
    public String tag = ODCPNetworkTypeSelect.class.getName();
    public Context context;
    private Handler handler;
    /**
     * Read once in onCreate and stays false if reading the preference throws; passed to the
     * hidden-API lookup for 5G categories.
     */
    private boolean isDualSimPhone;
    /**
     * Holds the most recently posted check. Each tap replaces it while earlier posts stay queued,
     * so several taps within 4 seconds run several checks.
     */
    private Runnable runnable;
    private boolean enable5GClick;
    private boolean enable4GClick;
    public TextView backButton;

    /**
     * Called with "LTE" from onClick, so a match means the holder reports LTE. Only an LTE match
     * opens the screen; a match on any other required type changes nothing and shows no toast.
     */
    private void checkNetwork4G(String neededNetwork) {
        // getNetworkParams() sets networkType to the raw category. This line then replaces it with
        // the holder's type, or null when there is no holder.
        NetworkParamHolder networkParamHolder = getNetworkParams();
        networkType = networkParamHolder != null ? networkParamHolder.getNetworkType() : null;
        FileLogger.logDebug(tag, "  network type check network 4g " + networkType, context);
        if (neededNetwork.equalsIgnoreCase(networkType)) {
            enable4GClick = true;
        } else {
            enable4GClick = false;
        }
        if (enable4GClick) {
            if (networkType.equalsIgnoreCase("LTE")) {
                button4g.setBackground(context.getDrawable(R.drawable.edit_text_border));
                button5g.setBackgroundResource(R.color.odsce_background);
                Intent intent = new Intent(ODCPNetworkTypeSelect.this, ODCPActivity.class);
                intent.putExtra("data", "from4g");
                intent.putExtra("isFromAirfiber",neededNetwork);
                startActivity(intent);
            }
        } else {
            ToastHelper.showToast(context, "Network type is not 4G");
        }
    }

    /**
     * Same flow as checkNetwork4G, called with "NR". The holder's type must equal it ignoring case
     * and must be NR, Jio 5G or 5G before ODCPActivity starts.
     */
    private void checkNetwork5G(String neededNetwork) {
        NetworkParamHolder networkParamHolder = getNetworkParams();
        networkType = networkParamHolder != null ? networkParamHolder.getNetworkType() : null;
        FileLogger.logDebug(tag, "  network type check network 5g " + networkType, context);
        String exactNetworkType;
        if ("NR NSA".equalsIgnoreCase(networkType)) {
            exactNetworkType = "NR";
        } else {
            exactNetworkType = neededNetwork;
        }
        if (exactNetworkType.equalsIgnoreCase(networkType)) {
            enable5GClick = true;
        } else {
            enable5GClick = false;
        }
        if (enable5GClick) {
            if (networkType.equalsIgnoreCase("NR")
                    || networkType.equalsIgnoreCase("Jio 5G")
                    || networkType.equalsIgnoreCase("5G")) {
                button5g.setBackground(context.getDrawable(R.drawable.edit_text_border));
                button4g.setBackgroundResource(R.color.odsce_background);
                Intent intent = new Intent(ODCPNetworkTypeSelect.this, ODCPActivity.class);
                intent.putExtra("data", "from5g");
                // Unlike the 4G path, which passes the required network, this passes dataExtra,
                // the "data" extra this screen was started with.
                intent.putExtra("isFromAirfiber",dataExtra);
                startActivity(intent);
            }
        } else {
            ToastHelper.showToast(context, "Network type is not 5G");
        }
    }

    /**
     * Reads the current category from NetworkUtils and stores it in networkType as a side effect.
     * NR, Jio 5G or 5G in any case go through the hidden-API lookup with the dual SIM flag, while
     * WiFi and every other category use the default params. A null category returns null without
     * calling NetworkParamHelper.
     */
    @SuppressLint("NewApi")
    public NetworkParamHolder getNetworkParams() {
        networkType = NetworkUtils.getInstance(context).getNetworkCategory();
        NetworkParamHolder networkParamHolder = null;
        Log.d(tag, "networkCategory:" + networkType);
        if (networkType != null) {
            if ("WiFi".equalsIgnoreCase(networkType)) {
                networkParamHolder = NetworkParamHelper.getInstance(context).getDefaultNetworkParam();
            } else if (networkType != null && (networkType.equalsIgnoreCase("NR")
                    || networkType.equalsIgnoreCase("Jio 5G")
                    || networkType.equalsIgnoreCase("5G"))) {
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, isDualSimPhone);
            } else {
                networkParamHolder = NetworkParamHelper.getInstance(context).getDefaultNetworkParam();
            }
        }
        return networkParamHolder;
    }

    @Override
    public void onClick(View v) {
        // Maps each button to the type its check requires: NR for 5G and LTE for 4G; other views
        // are ignored.
        switch (v.getId()) {
            case R.id.btn_5g:
                enableClick5G("NR");
                break;
            case R.id.btn_4g:
                enableClick4G("LTE");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.odcp_network_type);
        context = this;
        dataExtra = getIntent().getStringExtra("data");
        button4g = findViewById(R.id.btn_4g);
        button5g = findViewById(R.id.btn_5g);
        backButton = findViewById(R.id.ab_back_btn);

        button5g.setOnClickListener(ODCPNetworkTypeSelect.this);
        button4g.setOnClickListener(ODCPNetworkTypeSelect.this);

        networkType = NetworkUtils.getInstance(context).getNetworkCategory();
        FileLogger.logDebug(tag, "  network type oncreate " + networkType, context);
        previousNetwork = networkType;
        try {
            isDualSimPhone = AppPreferences.getInstance(context).isPhoneDualSim();
        } catch (Exception e) {
            // ignored
        }

        // The no-argument Handler binds to the current thread's Looper, so the delayed checks run
        // on the main thread, where UI updates and startActivity are allowed.
        handler = new Handler();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // The network type is checked again after a short delay before the test screen opens
    private void enableClick5G(final String network) {
        ToastHelper.showToast(context, "Checking network please wait...");
        runnable = new Runnable() {
            @Override
            public void run() {
                checkNetwork5G(network);
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(runnable, 4000);
    }

    private void enableClick4G(final String network) {
        ToastHelper.showToast(context, "Checking network please wait...");
        runnable = new Runnable() {
            @Override
            public void run() {
                checkNetwork4G(network);
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(runnable, 4000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening restarts on every resume and stops in onPause, so signal monitoring runs only
        // while this screen is in front.
        SignalMonitor.getInstance(context).restartListening();
        networkType = NetworkUtils.getInstance(context).getNetworkCategory();
        FileLogger.logDebug(tag, "  network type onresume " + networkType, context);
    }

    @Override
    public void onPause() {
        super.onPause();
        SignalMonitor.getInstance(context).stopAllListeners();
    }

    @Override
    public void onDestroy() {
        // Passing null clears every pending callback and message, so no queued check can start
        // ODCPActivity after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Shows a list of test servers and lets the user either tap one or have one picked automatically,
 * then records the chosen host, port, location and coordinates through AppUtils. The list, the
 * chosen index, the adapter and the auto/manual mode are static, so they outlive this screen and
 * are read again by the next onCreate and by other screens. Fetching goes fetchServers or
 * pingServer, then FetchServersTask, then handleResponse, which branches to
 * handleConnectionTimeout or applyCachedServers; both end in selectServer. A screen on/off
 * receiver sends the user home after a long screen-off in auto mode.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.NearestServerHolder;
import com.welvador.nvengineer.beans.ServerSelectionBean;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.FileLogger;
import unnamed.IspManager;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.ResponseCallback;
import unnamed.ServerListAdapter;
import unnamed.SpeedTest;

public class ServerSelectionActivity extends Activity implements View.OnClickListener {

    public static final String TAG = ServerSelectionActivity.class.getSimpleName();

    private ListView manualListView;

    private LinearLayout autoLayout, actionBarLayout;
    private RadioButton autoRadioButton;
    private TextView autoTextView;
    private ProgressBar progressBar;

    /**
     * Shared across instances and kept after finish, so reopening the screen reuses it;
     * refreshServerList and returnToHome clear it to force a new fetch.
     */
    public static ArrayList<ServerSelectionBean> serverList = new ArrayList<>();

    /**
     * Position in serverList of the highlighted row, written by autoSelectServer and selectServer
     * and read back in onCreate to restore the highlight.
     */
    public static Integer selectedIndex = 0;

    /**
     * Taken from the launching intent's extras (0.0 when absent) and only passed on to
     * FetchServersTask.
     */
    private double latitude = 0.0, longitude = 0.0;
    private Context context;
    /**
     * Static so refreshAdapter can reach it; onDestroy sets it to null, after which refreshAdapter
     * does nothing.
     */
    public static ServerListAdapter serverAdapter;
    /**
     * True when the current server came from an automatic path; it drives the radio button, the
     * blue label, the five-minute refresh in onCreate and the screen-on return home.
     */
    public static boolean autoMode = false;

    /**
     * Set when a server is picked from the list; the home screen clears both after a test.
     */
    public static boolean isServerSelected = false, isServerChanged = false;

    private ScreenReceiver screenReceiver;
    /**
     * Stays 0 until the first screen-off broadcast arrives.
     */
    private long screenOffTime = 0;

    public static boolean flag = false;


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.autoLayout:
                startAutoSelection();
                break;
        }
    }

    /**
     * Does nothing, with no message, when offline or when the list is empty. The list and the auto
     * row are disabled and the spinner replaces the radio button while AutoSelectServerTask runs;
     * the callback only logs the response and hands over to onServerListLoaded to undo this.
     */
    private void startAutoSelection() {
        if (NetworkUtils.getInstance(context).isNetworkConnected()) {
            if (serverList.size() > 0) {
                manualListView.setEnabled(false);
                autoLayout.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                autoRadioButton.setVisibility(View.GONE);
                IspManager.getInstance(context).new AutoSelectServerTask(context, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        AppLogger.log(TAG, "setResponse:" + response);
                        onServerListLoaded();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Controls are always re-enabled, but the screen switches to auto mode only when
     * SpeedTest.serverHost is non-empty after the task; otherwise the radio and label keep their
     * previous state.
     */
    private void onServerListLoaded() {
        manualListView.setEnabled(true);
        autoLayout.setEnabled(true);

        progressBar.setVisibility(View.GONE);
        autoRadioButton.setVisibility(View.VISIBLE);

        if (SpeedTest.serverHost != null && !SpeedTest.serverHost.equalsIgnoreCase("")) {
            if (serverList.size() > 0) {
                autoSelectServer();
            }
            autoRadioButton.setChecked(true);
            autoMode = true;
            autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
        }
    }

    /**
     * Linear search for the row whose IP equals SpeedTest.serverHost, ignoring case. A match only
     * moves the highlight and stops the loop; it does not call selectServer. Example: three rows
     * and the host matches row 1, so selectedIndex becomes 1 and the loop breaks; no match at all,
     * so on i == 2 row 0 is highlighted and applied through selectServer(0, true).
     */
    public void autoSelectServer() {
        for (int i = 0; i < serverList.size(); i++) {
            if (SpeedTest.serverHost.equalsIgnoreCase(serverList.get(i).getIp())) {
                AppLogger.log(TAG, "checkAutoServer() if ServerIP" + SpeedTest.serverHost);
                if (serverAdapter != null) {
                    selectedIndex = i;
                    serverAdapter.setSelectedPosition(selectedIndex);
                    serverAdapter.notifyDataSetChanged();
                    break;
                }
            } else {
                // The fallback runs only on the last iteration, and only when that last row also
                // fails to match.
                if (i == serverList.size() - 1 && serverAdapter != null) {
                    AppLogger.log(TAG, "checkAutoServer() else ServerIP");
                    selectedIndex = 0;
                    serverAdapter.setSelectedPosition(selectedIndex);
                    serverAdapter.notifyDataSetChanged();
                    try {
                        selectServer(selectedIndex, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Same fetch path as fetchServers but for a caller-supplied server id; a null id is ignored
     * and being offline shows a toast.
     */
    public void pingServer(String serverId) {
        if (serverId != null) {
            if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                manualListView.setEnabled(false);
                IspManager.getInstance(context).new FetchServersTask(context, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "setResponse:" + response);
                        handleResponse(response);
                    }
                }, latitude, longitude).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverId);
            } else {
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Auto mode is switched on before looking at the response. Only the text "Connection Timeout"
     * (any case) counts as failure; any other text goes to applyCachedServers, which reads
     * serverList rather than the response string.
     */
    private void handleResponse(String response) {
        manualListView.setEnabled(true);
        autoRadioButton.setChecked(true);
        autoMode = true;
        autoTextView.setTextColor(context.getResources().getColor(R.color.blue));

        if ("Connection Timeout".equalsIgnoreCase(response)) {
            handleConnectionTimeout();
        } else {
            applyCachedServers();
        }
    }

    /**
     * Falls back to the first row as an automatic choice, but only when both a non-empty list and
     * an adapter already exist; the toast is shown in every case.
     */
    private void handleConnectionTimeout() {
        if (serverList.size() > 0) {
            if (serverAdapter != null) {
                serverAdapter.setSelectedPosition(0);
                serverAdapter.notifyDataSetChanged();
                try {
                    selectServer(0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Toast.makeText(context, "Connection Timeout", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fresh adapter on every call because serverList may have been refilled. With a
     * non-empty SpeedTest.serverHost the matching row is chosen by autoSelectServer, otherwise row
     * 0; selectServer then applies selectedIndex in auto mode. An empty list only redraws any
     * existing adapter.
     */
    private void applyCachedServers() {
        if (serverList.size() > 0) {
            IspManager.getInstance(context).onServersFetched();

            // Create and set the adapter
            serverAdapter = new ServerListAdapter(ServerSelectionActivity.this, serverList);

            manualListView.setAdapter(serverAdapter);

            if (SpeedTest.serverHost != null && !SpeedTest.serverHost.equalsIgnoreCase("")) {
                autoSelectServer();
            } else {
                selectedIndex = 0;
                serverAdapter.setSelectedPosition(selectedIndex);
                serverAdapter.notifyDataSetChanged();
            }
            try {
                selectServer(selectedIndex, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (serverAdapter != null) {
                serverAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
     * null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = AppUtils.appContext.getAssets().open("default_ipv6_url.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Lets other code redraw the list after it changes serverList while this screen is showing.
     */
    public static void refreshAdapter() {
        if (serverAdapter != null) {
            serverAdapter.notifyDataSetChanged();
        }
    }

    /**
     * initViews must run before the fetch paths below, because they touch manualListView and the
     * auto controls. Three paths: an empty list starts a fetch; a non-empty list in auto mode goes
     * through refreshServerList, which may fetch again; a non-empty list in manual mode is just
     * rebound without any network call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_server_selection);
        context = this;

        latitude = getIntent().getDoubleExtra("Latitude", 0.0);
        longitude = getIntent().getDoubleExtra("Longitude", 0.0);

        initViews();
        setupActionBar();


        if (serverList != null && serverList.size() <= 0) {
            fetchServers();
        } else {
            if (autoMode) {
                refreshServerList();
            } else {
                // Create and set the adapter
                serverAdapter = new ServerListAdapter(ServerSelectionActivity.this, serverList);
                manualListView.setAdapter(serverAdapter);
            }
        }

        // serverAdapter can still be null here while a fetch is pending, in which case only the
        // radio and label are restored.
        if (autoMode) {
            autoRadioButton.setChecked(true);
            autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
            if (serverAdapter != null) {
                serverAdapter.setSelectedPosition(selectedIndex);
                serverAdapter.notifyDataSetChanged();
            }
        } else {
            autoRadioButton.setChecked(false);
            autoTextView.setTextColor(context.getResources().getColor(R.color.White));
            if (serverAdapter != null) {
                serverAdapter.setSelectedPosition(selectedIndex);
                serverAdapter.notifyDataSetChanged();
            }
        }


        // A tap sets both flags, applies the row in manual mode and closes the screen; if
        // selectServer throws, the trace is printed and finish is skipped, so the screen stays
        // open.
        manualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                try {
                    isServerSelected = isServerChanged = true;
                    selectServer(position, false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Register for broadcasts when the screen turns on or off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Registered here and unregistered in onDestroy.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);

    }

    private void refreshServerList() {

        long serverCalltime = AppUtils.getInstance(context).getManualServerCallTime(context);

        // The threshold is 5 * 1000 * 60 = 300000 ms; with the last call at T, a visit at T + 4
        // minutes reuses the list and one at T + 5 minutes or later refetches.
        long cTime = System.currentTimeMillis();

        // Refetch the list when the last server call is five minutes old
        if (cTime >= serverCalltime + (5 * 1000 * 60)) {
            if (serverList != null) {
                // Clearing before the fetch makes the adapter show an empty list until the new
                // response arrives.
                serverList.clear();
            }

            if (serverAdapter != null) {
                serverAdapter.notifyDataSetChanged();
            }
            fetchServers();
        } else {

            // Create and set the adapter
            serverAdapter = new ServerListAdapter(ServerSelectionActivity.this, serverList);
            manualListView.setAdapter(serverAdapter);

            if (SpeedTest.serverHost != null && !SpeedTest.serverHost.equalsIgnoreCase("")) {
                AppLogger.log(TAG, "inside  for IP_WITH_PORT");
                autoSelectServer();
            }
        }

    }

    private void setupActionBar() {
        AppLogger.log(TAG, "handleActionBar()");
        AppUtils.setupActionBar(context, actionBarLayout, "Select Server");
    }

    /**
     * Binds the views every other method relies on; clicks on the auto row are routed to onClick.
     */
    private void initViews() {
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_settings);

        manualListView = (ListView) findViewById(R.id.manualListView);

        autoLayout = (LinearLayout) findViewById(R.id.autoLayout);
        autoLayout.setOnClickListener(this);

        autoRadioButton = (RadioButton) findViewById(R.id.autoRadioButton);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        autoTextView = (TextView) findViewById(R.id.autoTextView);
    }

    /**
     * Needs index to be within serverList and serverAdapter to be set on the valid-bean path. For
     * an NR network the bean's IP and host URL are replaced from the asset list first. Then the
     * address is split into host and port, stored with the location, the bean's coordinates are
     * saved, and the static mode, index and highlight are updated. A null bean, or one without
     * location or IP, only switches the UI to auto mode and stores nothing.
     */
    private void selectServer(int index, boolean auto) {
        NetworkParamHelper nHelper = NetworkParamHelper.getInstance(AppUtils.appContext);
        NetworkParamHolder holder = nHelper.getCurrentNetworkParam();
        ServerSelectionBean bean = serverList.get(index);
        if (bean != null) {
            if (bean.getLocation() != null && bean.getIp() != null) {
                String location = bean.getLocation();
                // The technology name is compared case-sensitively.
                if (holder.getTechnology().equals("NR")) {
                    bean = resolveNearestServer(bean);
                    FileLogger.logDebug(TAG, "nearestServer Recipe inside ipv6:  nearest server ", AppUtils.appContext);
                }
                String serverIp = bean.getIp();
                // Bracketed addresses are IPv6 with the port after "]:"
                if (serverIp.contains("[")) {
                    // Example "[2001:db8::1]:8080": splitting on "]" gives "[2001:db8::1", which
                    // gets "]" added back as the host, and splitting on "]:" gives port "8080".
                    String[] ip = serverIp.split("\\]");
                    AppUtils.getInstance(context).setTestRunning(true);
                    AppUtils.getInstance(context).setIp(ip[0].concat("]"), serverIp.split("\\]:")[1], location);
                    AppLogger.log("TAG", "Checking final string " + ip[0] + " " + ip[0].concat("]") + " " + serverIp.split("\\]:")[1]);
                } else {
                    AppUtils.getInstance(context).setTestRunning(false);
                    AppUtils.getInstance(context).setIp(serverIp.split(":")[0], serverIp.split(":")[1], location);
                    AppLogger.log("TAG", "Checking final string ipv4" + serverIp.split(":")[0] + " " + serverIp.split(":")[1]);
                }
                // getLatitude and getLongitude are unboxed here, so both must be non-null.
                AppUtils.getInstance(context).saveLatLong(bean.getLatitude().floatValue(), bean.getLongitude().floatValue());
                autoMode = auto;
                selectedIndex = index;
                serverAdapter.setSelectedPosition(selectedIndex);
                serverAdapter.notifyDataSetChanged();
                autoRadioButton.setChecked(autoMode);
                if (auto) {
                    autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
                } else {
                    autoTextView.setTextColor(context.getResources().getColor(R.color.white));
                }
            } else {
                autoMode = true;
                autoRadioButton.setChecked(true);
                autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
            }
        } else {
            autoMode = true;
            autoRadioButton.setChecked(true);
            autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
        }
    }

    /**
     * Parses the asset on every call. An entry matches only when both location and location index
     * are equal; the loop does not break, so the last match wins, and with no match the bean comes
     * back unchanged. The bean is changed in place, and since it is an element of the shared list
     * the new IP stays there. The local serverList hides the static field.
     */
    private ServerSelectionBean resolveNearestServer(ServerSelectionBean bean) {


        String jsonServerFile = loadJSONFromAsset();

        Type type = new TypeToken<ArrayList<NearestServerHolder>>() {
        }.getType();
        ArrayList<NearestServerHolder> serverList = new Gson().fromJson(jsonServerFile, type);

        for (NearestServerHolder serverHolder : serverList) {
            if (serverHolder.getLocation().equals(bean.getLocation()) && serverHolder.getLocationIndex().equals(bean.getLocationIndex())) {
                FileLogger.logDebug("Near Server Manually ", "Locattion  " + serverHolder.getLocation() + "Server ip " + serverHolder.getIp() + " Host URL " + serverHolder.getHostUrl() + "Server Index " + serverHolder.getLocationIndex(), AppUtils.appContext);
                bean.setIp(serverHolder.getIp());
                bean.setHostUrl(serverHolder.getHostUrl());
            }
        }

        return bean;
    }

    public void fetchServers() {
        if (AppUtils.isLocationModeOn(context)) {
            // Only the first element of the returned array is used, as the network type label.
            String networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
            // On WiFi the fetch goes through startServerCall with an empty network name.
            if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                String currentWifiName = "";
                AppUtils.getInstance(context).startServerCall(currentWifiName, context);
            } else {
                String id = IspManager.getInstance(context).getServerType();
                DebugLog.log(TAG, "serverType:" + id, context);
                // A null server type ends the fetch silently, with no message.
                if (id != null) {
                    if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                        // Stays disabled until handleResponse re-enables it.
                        manualListView.setEnabled(false);
                        IspManager.getInstance(context).new FetchServersTask(context, new ResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                AppLogger.log(TAG, "setResponse:" + response);
                                DebugLog.log(TAG, "setResponse:" + response, context);
                                handleResponse(response);
                            }
                        }, latitude, longitude).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
                    } else {
                        DebugLog.log(TAG, "network not available:", context);
                        Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            DebugLog.log(TAG, "alert gps not available:", context);
            // Without location mode no fetch is attempted; the user is only sent toward settings.
            AppUtils.showSettingsDialog(context, "NetVelocity needs access to your location. Please turn on location access.", "Gps");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears the shared adapter, drops the screen receiver and cancels any server task still held
     * by AppUtils.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        serverAdapter = null;

        if (screenReceiver != null) {
            // Unregister the ScreenReceiver
            unregisterReceiver(screenReceiver);
        }
        AppUtils.getInstance(context).cancelServerTask();
    }

    /**
     * Pairs screen-off and screen-on broadcasts. Example: off at T and on at T + 90 s does
     * nothing; on at T + 2 minutes or later in auto mode goes home. Before any screen-off is seen,
     * screenOffTime is 0, so any screen-on in auto mode passes the check.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                AppLogger.log(TAG, "Screen off");
                screenOffTime = System.currentTimeMillis();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                long currentTime = System.currentTimeMillis();
                AppLogger.log(TAG, "Screen on   " + screenOffTime);
                // In auto mode, go back home after the screen was off for two minutes
                if (autoMode && currentTime >= screenOffTime + (2 * 60 * 1000)) {
                    returnToHome();
                }
            }
        }
    }

    /**
     * Empties the SpeedTest host and network fields and the shared list, so the next onCreate of
     * this screen starts a fresh fetch. The flags start home in a new task and clear the old one,
     * leaving home as the only activity.
     */
    public void returnToHome() {
        autoMode = true;
        SpeedTest.networkName = "";
        SpeedTest.serverHost = "";
        SpeedTest.networkType = "";
        SpeedTest.deviceId = "";
        if (serverList != null) {
            serverList.clear();
        }

        if (serverAdapter != null) {
            serverAdapter.notifyDataSetChanged();
        }
        Intent homeIntent = new Intent(ServerSelectionActivity.this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }

}

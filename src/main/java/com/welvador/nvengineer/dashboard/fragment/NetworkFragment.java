/*
 * Shows a week of network-type usage (LTE, 3G, 2G, Wi-Fi) as a ring chart, percentage labels and
 * bar groups for a selected day. The view is inflated in onCreateView but wired up in onResume,
 * which runs initViews, loads the week's results from DataStore into a reversed horizontal list
 * and registers a receiver for the "NetworkChange" broadcast. The fragment hands itself to
 * WeekPagerAdapter as its DayChangeListener, and onDayChanged draws the result at the given index.
 * A broadcast reloads the data on the handler's thread, and onPause unregisters the receiver that
 * onResume registered.
 */
package com.welvador.nvengineer.dashboard.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.dashboard.beans.DashBoardResult;
import com.txusballesteros.widgets.FitChart;
import com.txusballesteros.widgets.FitChartValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import unnamed.AppLogger;
import unnamed.DataStore;
import unnamed.DayChangeListener;
import unnamed.WeekPagerAdapter;

public class NetworkFragment extends Fragment implements DayChangeListener {

    /**
     * Inflated once in onCreateView and passed to initViews on every onResume, so it must exist
     * before the first resume.
     */
    public View rootView;
    public FitChart fitChart;
    public TextView dayTextView;
    public TextView dateTextView;
    /**
     * This group and the LTE, 3G and 2G groups below are all driven by setProgressBars with the
     * same four values.
     */
    public ProgressBar progressBar1;
    public ProgressBar progressBar2;
    public ProgressBar progressBar3;
    public ProgressBar progressBar4;
    public ProgressBar lteProgressBar1;
    public ProgressBar lteProgressBar2;
    public ProgressBar lteProgressBar3;
    public ProgressBar lteProgressBar4;
    public ProgressBar threeGProgressBar1;
    public ProgressBar threeGProgressBar2;
    public ProgressBar threeGProgressBar3;
    public ProgressBar threeGProgressBar4;
    public ProgressBar twoGProgressBar1;
    public ProgressBar twoGProgressBar2;
    public ProgressBar twoGProgressBar3;
    public ProgressBar twoGProgressBar4;
    /**
     * Both activity and context are set to getActivity() in onCreate and are null before it runs.
     */
    public Activity activity;
    public Context context;
    public RecyclerView recyclerView;
    public TextView ltePercentTextView;
    public TextView threeGPercentTextView;
    public TextView twoGPercentTextView;
    public TextView wifiPercentTextView;
    public TextView lteLabelTextView;
    public TextView twoGLabelTextView;
    public TextView threeGLabelTextView;
    public TextView wifiLabelTextView;
    public TextView noDataTextView;
    /**
     * A new instance is created and registered on each onResume; onPause unregisters whichever one
     * is current, so the two calls must stay paired.
     */
    public MyReciever receiver;
    /**
     * Loaded in initViews, then wrapped and mutated on each day change so the tint applies to this
     * copy rather than to every user of the resource.
     */
    public Drawable wifiDrawable;
    public ImageView wifiImageView;
    /**
     * Raw list cast to DashBoardResult on read; replaced by loadWeekData, and its indexes are the
     * positions onDayChanged accepts.
     */
    public ArrayList weekResults = new ArrayList<>();

    /**
     * position must be a valid index into weekResults, or get throws. Index 0 is labelled "Today";
     * others show the full weekday name from the timestamp.
     */
    @Override
    public void onDayChanged(int position) {
        DashBoardResult dashBoardResult = (DashBoardResult) this.weekResults.get(position);
        Resources resources = getResources();
        // Chart slices go in the order LTE, 3G, 2G, Wi-Fi, each in its network colour, against the
        // 0 to 100 range set in initViews.
        Collection<FitChartValue> values = new ArrayList<>();
        values.add(new FitChartValue(dashBoardResult.getLtePercentage(), resources.getColor(R.color.network_lte)));
        values.add(new FitChartValue(dashBoardResult.get3gPercentage(), resources.getColor(R.color.network_3g)));
        values.add(new FitChartValue(dashBoardResult.get2gPercentage(), resources.getColor(R.color.network_2g)));
        values.add(new FitChartValue(dashBoardResult.getWifiPercentage(), resources.getColor(R.color.network_wifi)));
        this.fitChart.setValues(values);
        // Both formats use the default locale and time zone; EEEE gives the full weekday name, dd
        // MMM yyyy a two-digit day, short month name and four-digit year.
        String dayName = new SimpleDateFormat("EEEE").format(new Date(dashBoardResult.getTimestamp()));
        String dateText = new SimpleDateFormat("dd MMM yyyy").format(new Date(dashBoardResult.getTimestamp()));
        if (position == 0) {
            this.dayTextView.setText("Today");
        } else {
            this.dayTextView.setText(dayName);
        }
        this.dateTextView.setText(dateText);
        AppLogger.log("CALCEE", "2g : " + dashBoardResult.get2gPercentage());
        AppLogger.log("CALCEE", "3g : " + dashBoardResult.get3gPercentage());
        AppLogger.log("CALCEE", "4g : " + dashBoardResult.getLtePercentage());
        AppLogger.log("CALCEE", "Wifi : " + dashBoardResult.getWifiPercentage());
        // Parsing and then calling toString drops the markup, so the label is plain text: 42 gives
        // "<p>42<small>%</small></p>", which becomes "42%" once trim removes the paragraph's line
        // breaks.
        this.wifiPercentTextView.setText(Html.fromHtml("<p>" + dashBoardResult.getWifiPercentage() + "<small>%</small></p>").toString().trim());
        this.threeGPercentTextView.setText(Html.fromHtml("<p>" + dashBoardResult.get3gPercentage() + "<small>%</small></p>").toString().trim());
        this.twoGPercentTextView.setText(Html.fromHtml("<p>" + dashBoardResult.get2gPercentage() + "<small>%</small></p>").toString().trim());
        this.ltePercentTextView.setText(Html.fromHtml("<p>" + dashBoardResult.getLtePercentage() + "<small>%</small></p>").toString().trim());
        // Only all four values at zero count as no data: bars go to 0, every label and the Wi-Fi
        // icon turn gray and the no-data label shows. Any non-zero value, for example 0/0/0/5,
        // takes the coloured branch below.
        if (dashBoardResult.get2gPercentage() == 0 && dashBoardResult.getLtePercentage() == 0 && dashBoardResult.get3gPercentage() == 0 && dashBoardResult.getWifiPercentage() == 0) {
            setProgressBars(0, 0, 0, 0);
            this.wifiDrawable = DrawableCompat.wrap(this.wifiDrawable);
            DrawableCompat.setTint(this.wifiDrawable.mutate(), getResources().getColor(R.color.dashboard_gray));
            this.wifiImageView.setImageDrawable(this.wifiDrawable);
            this.ltePercentTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.lteLabelTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.twoGPercentTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.twoGLabelTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.threeGLabelTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.threeGPercentTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.wifiPercentTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.wifiLabelTextView.setTextColor(getResources().getColor(R.color.dashboard_gray));
            this.noDataTextView.setVisibility(View.VISIBLE);
            return;
        }
        // The bars get the fixed steps 30, 50, 70 and 100, whatever the day's percentages are.
        setProgressBars(30, 50, 70, 100);
        this.wifiDrawable = DrawableCompat.wrap(this.wifiDrawable);
        DrawableCompat.setTint(this.wifiDrawable.mutate(), getResources().getColor(R.color.network_wifi));
        this.wifiImageView.setImageDrawable(this.wifiDrawable);
        this.ltePercentTextView.setTextColor(getResources().getColor(R.color.network_lte));
        this.lteLabelTextView.setTextColor(getResources().getColor(R.color.network_lte));
        this.twoGPercentTextView.setTextColor(getResources().getColor(R.color.network_2g));
        this.twoGLabelTextView.setTextColor(getResources().getColor(R.color.network_2g));
        this.threeGLabelTextView.setTextColor(getResources().getColor(R.color.network_3g));
        this.threeGPercentTextView.setTextColor(getResources().getColor(R.color.network_3g));
        this.wifiPercentTextView.setTextColor(getResources().getColor(R.color.network_wifi));
        this.wifiLabelTextView.setTextColor(getResources().getColor(R.color.network_wifi));
        // INVISIBLE, so the label keeps its layout space.
        this.noDataTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on every onResume, so views are looked up again, the drawable reloaded and a fresh
     * adapter set each time.
     */
    public final void initViews(View view) {
        this.fitChart = (FitChart) view.findViewById(R.id.fitChart);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.networkRV);
        // The reversed layout puts the first item at the far end.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, true));
        this.dayTextView = (TextView) view.findViewById(R.id.dayTV);
        this.dateTextView = (TextView) view.findViewById(R.id.dateTV);
        this.ltePercentTextView = (TextView) view.findViewById(R.id.percentLte);
        this.twoGPercentTextView = (TextView) view.findViewById(R.id.percent2G);
        this.threeGPercentTextView = (TextView) view.findViewById(R.id.percent3G);
        this.wifiPercentTextView = (TextView) view.findViewById(R.id.percentWifi);
        this.progressBar1 = (ProgressBar) view.findViewById(R.id.progress_bar1);
        this.progressBar2 = (ProgressBar) view.findViewById(R.id.progress_bar2);
        this.progressBar3 = (ProgressBar) view.findViewById(R.id.progress_bar3);
        this.progressBar4 = (ProgressBar) view.findViewById(R.id.progress_bar4);
        this.lteProgressBar1 = (ProgressBar) view.findViewById(R.id.progress_bar_lte1);
        this.lteProgressBar2 = (ProgressBar) view.findViewById(R.id.progress_bar_lte2);
        this.lteProgressBar3 = (ProgressBar) view.findViewById(R.id.progress_bar_lte3);
        this.lteProgressBar4 = (ProgressBar) view.findViewById(R.id.progress_bar_lte4);
        this.threeGProgressBar1 = (ProgressBar) view.findViewById(R.id.progress_bar_3g1);
        this.threeGProgressBar2 = (ProgressBar) view.findViewById(R.id.progress_bar_3g2);
        this.threeGProgressBar3 = (ProgressBar) view.findViewById(R.id.progress_bar_3g3);
        this.threeGProgressBar4 = (ProgressBar) view.findViewById(R.id.progress_bar_3g4);
        this.twoGProgressBar1 = (ProgressBar) view.findViewById(R.id.progress_bar_2g1);
        this.twoGProgressBar2 = (ProgressBar) view.findViewById(R.id.progress_bar_2g2);
        this.twoGProgressBar3 = (ProgressBar) view.findViewById(R.id.progress_bar_2g3);
        this.twoGProgressBar4 = (ProgressBar) view.findViewById(R.id.progress_bar_2g4);
        this.lteLabelTextView = (TextView) view.findViewById(R.id.lteTV);
        this.twoGLabelTextView = (TextView) view.findViewById(R.id.tv2g);
        this.threeGLabelTextView = (TextView) view.findViewById(R.id.tv3g);
        this.wifiLabelTextView = (TextView) view.findViewById(R.id.wifiTV);
        this.wifiImageView = (ImageView) view.findViewById(R.id.wifiIV);
        this.wifiDrawable = getResources().getDrawable(R.drawable.wifi_icon_dashboard);
        this.noDataTextView = (TextView) view.findViewById(R.id.noDataTV);
        // Matches the percentage scale of the values onDayChanged feeds in.
        this.fitChart.setMinValue(0.0f);
        this.fitChart.setMaxValue(100.0f);
        loadWeekData();
    }

    /**
     * Replaces weekResults and sets a new adapter over it; called from initViews and, through
     * refreshData, from the broadcast receiver.
     */
    public final void loadWeekData() {
        this.weekResults = DataStore.getInstance(this.context).getWeekData("Week");
        this.recyclerView.setAdapter(new WeekPagerAdapter(this.activity, this.weekResults, this));
    }

    /**
     * Static entry point the receiver's posted runnable uses to reload this fragment's data.
     */
    public static void refreshData(NetworkFragment networkFragment) {
        networkFragment.loadWeekData();
    }

    /**
     * Bar N of every group gets argument N, so the four groups always show the same pattern.
     */
    public final void setProgressBars(int bar1, int bar2, int bar3, int bar4) {
        this.progressBar1.setProgress(bar1);
        this.progressBar2.setProgress(bar2);
        this.progressBar3.setProgress(bar3);
        this.progressBar4.setProgress(bar4);
        this.twoGProgressBar1.setProgress(bar1);
        this.twoGProgressBar2.setProgress(bar2);
        this.twoGProgressBar3.setProgress(bar3);
        this.twoGProgressBar4.setProgress(bar4);
        this.threeGProgressBar1.setProgress(bar1);
        this.threeGProgressBar2.setProgress(bar2);
        this.threeGProgressBar3.setProgress(bar3);
        this.threeGProgressBar4.setProgress(bar4);
        this.lteProgressBar1.setProgress(bar1);
        this.lteProgressBar2.setProgress(bar2);
        this.lteProgressBar3.setProgress(bar3);
        this.lteProgressBar4.setProgress(bar4);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_network, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume; without onResume having run first there
        // is nothing to unregister.
        this.context.unregisterReceiver(this.receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews runs before registration so that a broadcast-triggered reload finds
        // recyclerView already assigned.
        initViews(this.rootView);
        this.receiver = new MyReciever(new Handler());
        this.context.registerReceiver(this.receiver, new IntentFilter("NetworkChange"));
    }

    public class MyReciever extends BroadcastReceiver {

        /**
         * Created in onResume on the thread that runs it, so posted reloads run on that thread.
         */
        public final Handler handler;

        public MyReciever(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter already limits delivery to this action; this check repeats it
            // case-insensitively.
            if (intent.getAction().equalsIgnoreCase("NetworkChange")) {
                // Posting defers the reload until after onReceive returns, on the handler's
                // thread.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetworkFragment.refreshData(NetworkFragment.this);
                    }
                });
            }
        }
    }
}

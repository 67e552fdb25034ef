/*
 * Hosts a tabbed history screen: a ViewPager filled by HistoryPagerAdapter, with tab headers whose
 * bar and label highlightTab recolors. The intent's flag extra picks the layout: when opened from
 * QuickDriveActivity or VideoResultActivity, the speed test tab is hidden and the adapter is built
 * with openedFromResult true; otherwise the video test tab is hidden. With one tab hidden, pager
 * positions and tab indexes differ by one when openedFromResult is true, and the tab click
 * listeners and PageChangeListener translate between them. The adapter sits in a static field that
 * onDestroy clears only while it still belongs to this pager.
 */
package com.welvador.nvengineer.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.youtubeAnalyzer.activities.VideoResultActivity;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.HistoryPagerAdapter;

public class HistoryCombineActivity extends BaseActivity {

    public LinearLayout speedTestLayout, networkTestLayout, ipToolLayout, videoTestLayout;
    public TextView speedTestLabel, networkTestLabel, ipToolLabel, videoTestLabel;
    public View speedTestHighlight, networkTestHighlight, ipToolHighlight, videoTestHighlight;
    /**
     * Indexes 0 to 2 stand for speed test, network test and video test; the ip tool views are not
     * in these lists, so highlightTab never recolors them.
     */
    public ArrayList<View> highlights = new ArrayList<View>();
    public ArrayList<TextView> labels = new ArrayList<TextView>();
    public ViewPager pager;
    public static HistoryPagerAdapter pagerAdapter;
    public Context context;
    public Typeface typeface;
    /**
     * True when a result screen opened this activity; pager position p then shows tab p + 1.
     */
    public boolean openedFromResult = false;

    /**
     * Colors tab num's bar and label with the accent color and resets every other tab to a
     * transparent bar and line_background text; a num outside 0 to 2 leaves every tab
     * unhighlighted.
     */
    public void highlightTab(int num) {
        for (int i = 0; i < highlights.size(); i++) {
            if (i == num) {
                highlights.get(i).setBackgroundColor(Color.parseColor("#38B0DC"));
                labels.get(i).setTextColor(Color.parseColor("#38B0DC"));
            } else {
                highlights.get(i).setBackgroundColor(getResources().getColor(R.color.Transparent));
                labels.get(i).setTextColor(getResources().getColor(R.color.line_background));
            }
        }
    }

    public void initTabs() {
        speedTestLayout = (LinearLayout) findViewById(R.id.layout_speedtest);
        speedTestHighlight = (View) findViewById(R.id.speedtest_highlight);
        speedTestLabel = (TextView) findViewById(R.id.tv_speedtest);

        networkTestLayout = (LinearLayout) findViewById(R.id.layout_networktest);
        networkTestHighlight = (View) findViewById(R.id.networktest_highlight);
        networkTestLabel = (TextView) findViewById(R.id.tv_networktest);

        ipToolLayout = (LinearLayout) findViewById(R.id.iptool_layout);
        ipToolHighlight = (View) findViewById(R.id.iptool_highlight);
        ipToolLabel = (TextView) findViewById(R.id.tv_iptool);

        videoTestLayout = (LinearLayout) findViewById(R.id.layout_videotest);
        videoTestHighlight = (View) findViewById(R.id.videotest_highlight);
        videoTestLabel = (TextView) findViewById(R.id.tv_videotest);

        highlights.add(speedTestHighlight);
        highlights.add(networkTestHighlight);
        highlights.add(videoTestHighlight);

        labels.add(speedTestLabel);
        labels.add(networkTestLabel);
        labels.add(videoTestLabel);


        LinearLayout header = (LinearLayout) findViewById(R.id.layout_action_bar_history);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_narrow.ttf");
        AppUtils.setupActionBar(context, header, "History");

        // Holds the simple class name of the launching screen; a missing extra gives null and
        // falls through to the default layout.
        String flag = getIntent().getStringExtra("flag");
        if (flag != null && flag.equals(QuickDriveActivity.class.getSimpleName())) {
            // From the quick drive result, the network test tab comes first: tab 1 is highlighted,
            // and pager position 0 is that tab under the shifted mapping.
            speedTestLayout.setVisibility(View.GONE);
            openedFromResult = true;

            pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), openedFromResult);

            // Keeps one page on each side of the current page alive.
            pager.setOffscreenPageLimit(1);

            pager.setAdapter(pagerAdapter);

            highlightTab(1);
            pager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();

        } else if (flag != null && flag.equals(VideoResultActivity.class.getSimpleName())) {
            // From the video result, the video tab (tab 2) is highlighted, and pager position 1
            // matches it.
            speedTestLayout.setVisibility(View.GONE);
            openedFromResult = true;

            pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), openedFromResult);

            pager.setOffscreenPageLimit(1);

            pager.setAdapter(pagerAdapter);

            highlightTab(2);
            pager.setCurrentItem(1);
            pagerAdapter.notifyDataSetChanged();
        } else {
            // Without a result flag, tabs and pages line up one to one, starting at speed test.
            videoTestLayout.setVisibility(View.GONE);
            openedFromResult = false;

            pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), openedFromResult);

            pager.setOffscreenPageLimit(1);

            pager.setAdapter(pagerAdapter);

            highlightTab(0);
            pager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        }

        speedTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(0);
                pager.setCurrentItem(0);
            }
        });

        // Highlights first, then moves the pager; when the page changes, onPageSelected highlights
        // the same tab again. The network test tab is page 0 when opened from a result and page 1
        // otherwise.
        networkTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(1);

                if (!openedFromResult) {
                    pager.setCurrentItem(1);
                } else {
                    pager.setCurrentItem(0);
                }
            }
        });

        videoTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(2);
                // Video test is page 1 when opened from a result and page 2 otherwise.
                if (!openedFromResult) {
                    pager.setCurrentItem(2);
                } else {
                    pager.setCurrentItem(1);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_combine);
        pager = (ViewPager) findViewById(R.id.fragment_container_history);
        context = this;
        initTabs();

        // Added after initTabs has set the first page, so that initial setCurrentItem does not
        // reach this listener.
        pager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void onDestroy() {
        // Clears the static adapter only if it is still this pager's adapter, so a newer instance
        // that replaced it keeps its own.
        if (pager != null && pagerAdapter == pager.getAdapter()) {
            pagerAdapter = null;
        }
        super.onDestroy();
    }


    /**
     * Maps a selected page back to its tab: page 0 is speed test, or network test when opened from
     * a result; page 1 is network test, or video test when opened from a result.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            Log.d("get", "page selected " + position);


            if (position == 0) {

                if (!openedFromResult) {
                    highlightTab(0);
                } else {
                    highlightTab(1);
                }
            }

            if (position == 1) {
                if (!openedFromResult) {

                    highlightTab(1);
                } else {

                    highlightTab(2);
                }
            }


        }
    }
}

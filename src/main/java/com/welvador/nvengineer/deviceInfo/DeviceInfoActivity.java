/*
 * Hosts a two-page ViewPager behind a custom action bar, with the battery page at position 0 and
 * the system page at position 1. The action bar title follows the selected page. onCreate sets the
 * layout, runs setupViews and setupActionBar, then attaches the adapter and PageChangeListener, so
 * the pager, buttons and titleText exist before any page callback runs. The two indicator buttons
 * move the pager through onClick, and the listener recolours them and rewrites the title. The
 * static titleText is shared across instances and is cleared in onDestroy only while it still
 * belongs to the closing activity.
 */
package com.welvador.nvengineer.deviceInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.AboutActivity;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BatteryFragment;
import unnamed.DeviceInfoPagerAdapter;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener
{

    public static final String TAG = DeviceInfoActivity.class.getSimpleName();

    public ViewPager pager;
    public ImageButton batteryButton, systemButton;
    public Context context;
    /**
     * Holds the last selected pager position, written by PageChangeListener.onPageSelected or by
     * setPageIndex.
     */
    public int pageIndex;
    public LinearLayout actionBarLayout;
    /**
     * Static field, so it holds the title view of whichever instance last ran setupActionBar, until
     * that instance is destroyed.
     */
    public static TextView titleText;
    public ImageView netIcon;

    /**
     * SETUP - Inflates the custom action bar and wires up its click handlers.
     */
    public final void setupActionBar()
    {

        // Must run after setContentView, because before that findViewById returns null and addView
        // would throw.
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_batteryInfo);
        // Inflated with a null parent, so the match-parent, wrap-content params passed to addView
        // below decide its size.
        LinearLayout lay = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_actionbar, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        actionBarLayout.addView(lay, params);

        netIcon = (ImageView) lay.findViewById(R.id.img_netvelocity_icon);

        // The activity-wide lookup also searches lay, which is already attached at this point.
        TextView textHeader = (TextView) findViewById(R.id.tv_screen_heading);
        titleText = (TextView) findViewById(R.id.tv_screen_heading_name);
        TextView textMore = (TextView) findViewById(R.id.text_more);


        textHeader.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        textMore.setVisibility(View.GONE);
        // The network icon starts hidden, so its About click handler only fires if other code
        // makes it visible.
        netIcon.setVisibility(View.GONE);

        titleText.setText("Battery Information");
        netIcon.setImageResource(R.drawable.icon_green);

        // Tapping the heading or the title hides the soft keyboard and finishes the activity,
        // returning to whatever started it.
        textHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.getInstance(getContext(DeviceInfoActivity.this));
                AppUtils.hideSoftKeyboard(getContext(DeviceInfoActivity.this));
                finish();
            }
        });

        titleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.getInstance(getContext(DeviceInfoActivity.this));
                AppUtils.hideSoftKeyboard(getContext(DeviceInfoActivity.this));
                finish();
            }
        });

        netIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Uses the context saved in onCreate, which is this activity itself.
                Intent i = new Intent(getContext(DeviceInfoActivity.this), AboutActivity.class);
               getContext(DeviceInfoActivity.this).startActivity(i);
            }
        });
    }

    public final void setupViews()
    {

        // Runs before setupActionBar and before the adapter is attached, and onClick and the page
        // listener rely on these fields being set.
        pager = (ViewPager) findViewById(R.id.pager);
        batteryButton = (ImageButton) findViewById(R.id.indicator_battery);
        batteryButton.setOnClickListener(this);
        systemButton = (ImageButton) findViewById(R.id.indicator_system);
        systemButton.setOnClickListener(this);
    }

    public void showBatteryPage()
    {
        // Position 0 is the battery page, and when the position actually changes, setCurrentItem
        // leads to onPageSelected updating the title and indicators.
        pager.setCurrentItem(0);
    }

    public void showSystemPage()
    {
        pager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from any other view id are ignored.
        switch (v.getId())
        {
            case R.id.indicator_battery:
                showBatteryPage();
                break;
            case R.id.indicator_system:
                showSystemPage();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        context = this;
        setContentView(R.layout.layout_device_infoactivity);
        setupViews();
        setupActionBar();

        // The page count of 2 matches the two positions handled in PageChangeListener and the two
        // indicator buttons.
        DeviceInfoPagerAdapter pagerAdaper = new DeviceInfoPagerAdapter(getSupportFragmentManager(), 2, context);
        pager.setAdapter(pagerAdaper);
        ViewPager.OnPageChangeListener listener = new PageChangeListener();
        // ViewPager does not call onPageSelected for the initial page, so the first page relies on
        // the title text set in setupActionBar.
        pager.addOnPageChangeListener(listener);

    }

    @Override
    protected void onDestroy()
    {
        // The identity check keeps a newer instance's title view from being cleared when an older
        // instance is destroyed after it.
        if (titleText != null && titleText == findViewById(R.id.tv_screen_heading_name))
        {
            titleText = null;
        }
        super.onDestroy();
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {

        // Page selected callback: updates the title and the page indicators
        @Override
        public void onPageSelected(int position)
        {
            Log.d("get", "page selected " + position);

            pageIndex = position;

            // Position 0 marks BatteryFragment visible and asks it to refresh before recolouring
            // the indicators, and positions other than 0 or 1 change nothing.
            if (position == 0)
            {
                // titleText is static, so this writes to the view of whichever instance last ran
                // setupActionBar.
                titleText.setText("Battery Information");
                BatteryFragment.isVisible = true;
                BatteryFragment.getInstance(getContext(DeviceInfoActivity.this)).updateBatteryStats();
                batteryButton.setBackgroundResource(R.drawable.bg_circle_white_filled);
                systemButton.setBackgroundResource(R.drawable.bg_circle_white_unfilled);
            }

            if (position == 1)
            {
                titleText.setText("System");
                batteryButton.setBackgroundResource(R.drawable.bg_circle_white_unfilled);
                systemButton.setBackgroundResource(R.drawable.bg_circle_white_filled);
            }

        }
    }

    /**
     * These static accessors take the instance explicitly, and getContext returns the activity
     * itself once onCreate has run and null before that.
     */
    public static Context getContext(DeviceInfoActivity deviceInfoActivity)
    {
        return deviceInfoActivity.context;
    }

    public static ImageButton getBatteryButton(DeviceInfoActivity deviceInfoActivity)
    {
        return deviceInfoActivity.batteryButton;
    }

    public static ImageButton getSystemButton(DeviceInfoActivity deviceInfoActivity)
    {
        return deviceInfoActivity.systemButton;
    }

    public static void setPageIndex(DeviceInfoActivity deviceInfoActivity, int pageIndex)
    {
        deviceInfoActivity.pageIndex = pageIndex;
    }
}

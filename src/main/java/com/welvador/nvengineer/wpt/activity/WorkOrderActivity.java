/*
 * Screen that shows work orders in three swipeable tabs: all, due today and past due. onCreate
 * finds the header views, then either loads at once when permission is already granted or asks for
 * the missing permissions; onRequestPermissionsResult and onResume retry the load once permission
 * arrives. Loading shows a blocking progress dialog and starts a background thread that reads the
 * latest modified time and the network state, then moves back to the UI thread to build the pager.
 * Tab clicks and page-change callbacks keep the page index and the three highlight bars in step.
 * onDestroy dismisses the dialog and stops the bound service if it is running.
 */
package com.welvador.nvengineer.wpt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.welvador.nvengineer.wpt.services.WptBindServices;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.WptLogger;
import unnamed.PermissionHelper;
import unnamed.PermissionStatus;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WorkOrderPagerAdapter;
import unnamed.PastDueWorkOrderFragment;
import unnamed.WorkOrderTaskManager;
import unnamed.DataUsageHelper;
import unnamed.WptResponseCache;
import unnamed.WptUtils;
import unnamed.DueTodayWorkOrderFragment;
import unnamed.WptResponseHolder;
import unnamed.AllWorkOrderFragment;

public class WorkOrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Log tag passed to every WptLogger call in this class.
     */
    public String tag = WorkOrderActivity.class.getSimpleName();
    /**
     * Static, so these lists belong to the class rather than to one activity instance and outlive
     * a recreated screen within the process.
     */
    public static List<WptWorkOrderTask> allTasks = new ArrayList<>();
    public static List<WptWorkOrderTask> dueTodayTasks = new ArrayList<>();
    public static List<WptWorkOrderTask> pastDueTasks = new ArrayList<>();
    public ViewPager viewPager;
    public Context context;
    public LinearLayout dueTodayLayout, pastDueLayout, actionBarLayout, allWorkOrderLayout;
    /**
     * Static so they can be reached through the class. initViews reassigns them on each creation,
     * so they refer to the views of the most recently created screen.
     */
    public static TextView dueTodayCount, pastDueCount, allCount;
    public ProgressDialog progressDialog;
    public static View pastDueBar, dueTodayBar, allBar;
    /**
     * Flag read by onResume: when it is true, onResume clears it and reruns the permission check.
     */
    public static boolean returnedFromSettings = false;
    /**
     * Latest modified time read from the work-order database; the loader thread writes it.
     */
    public Long modifiedTime;

    /**
     * initViews must run before any loading, because the tab listeners and bars set up later use
     * the views it finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_workorder);
        context = this;
        WptUtils.disableLogging(WorkOrderActivity.this);
        initViews();

        // If permission is already granted, the work orders load now. Otherwise loading waits for
        // onRequestPermissionsResult, or for onResume after a return from settings.
        if (PermissionStatus.getInstance().isGranted())
            loadWorkOrders();
        else {
            requestPermissions();
        }
    }

    /**
     * Builds the list of required permissions that are still denied. If that list is empty, the
     * method returns without a prompt, so no permission result arrives and nothing loads from this
     * path.
     */
    public final void requestPermissions() {

        ArrayList wptPermissions = AppUtils.getInstance(context).getRequiredPermissions();
        List<String> listPermissionsNeeded = AppUtils.getInstance(context).getDeniedPermissions(wptPermissions);
        String[] requiredPermissions = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
        if (requiredPermissions == null || requiredPermissions.length == 0)
            return;
        // Request code 1 is the value onRequestPermissionsResult switches on, so changing one
        // means changing the other.
        ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        return;
    }

    /**
     * The task manager is set up before the fetch. Only fetchAllTasks sits inside the try, so a
     * failure in init reaches the caller, while a fetch failure is logged and swallowed.
     */
    public final void loadWorkOrders() {

        WorkOrderTaskManager.getInstance(context).init();
        try {
            fetchAllTasks();
        } catch (Exception e) {
            WptLogger.logDebug(tag, "Exception: during getAllTasks calling" + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void fetchAllTasks() {

        // The dialog is created and shown on the calling thread before the loader starts, so this
        // method must run on the UI thread. The dialog cannot be cancelled, and onDestroy
        // dismisses it if it is still showing.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                String responseMessage, responceString;
                // The database read runs off the UI thread, and its result is stored in the
                // modifiedTime field.
                modifiedTime = WorkOrderDatabaseHelper.getInstance(context).getMaxModifiedTime();
                WptLogger.logDebug(tag, " modifiedTime " + modifiedTime);
                try {
                    // With a network, the cached response text is read into locals; without one,
                    // only a debug line is written. Either way setupViewPagerUi runs, unless an
                    // exception is thrown first, in which case the pager is never built.
                    if (DataUsageHelper.getInstance(context).isNetworkAvailable()) {
                        responseMessage = WptResponseHolder.responseMessage;
                        responceString = WptResponseCache.responseString;
                    } else
                        WptLogger.logDebug(tag, " no network when fetch at launch  ");

                    setupViewPagerUi();

                } catch (Exception e) {
                    WptLogger.logDebug(tag, "Exception: on fetching WO" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        loader.start();
    }

    public final void initViews() {

        // Finds the header, count, tab and bar views and adds the action bar titled Work Order.
        // The view pager itself is looked up later, in setupViewPagerUi.
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_regulatory_reporting);

        dueTodayCount = (TextView) findViewById(R.id.tv_due_today_workorder_count);
        pastDueCount = (TextView) findViewById(R.id.tv_past_due_workorder_count);
        allCount = (TextView) findViewById(R.id.tv_all_workorder_count);

        allWorkOrderLayout = (LinearLayout) findViewById(R.id.layout_all_workorder);
        dueTodayLayout = (LinearLayout) findViewById(R.id.layout_due_today_workorder);
        pastDueLayout = (LinearLayout) findViewById(R.id.layout_past_due_workorder);

        pastDueBar = findViewById(R.id.viewpager_bar_past_due);
        dueTodayBar = findViewById(R.id.viewpager_bar_today_due);
        allBar = findViewById(R.id.viewpager_bar_all);
        WptUtils.addActionBar(context, actionBarLayout, "Work Order", true);
    }

    /**
     * Each tab highlights its own bar, clears the other two and selects page 0, 1 or 2, the same
     * order in which setupPagerAdapter adds the fragments. It dereferences viewPager, so it must
     * run after the pager has been found.
     */
    public final void setTabClickListeners() {
        allWorkOrderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allBar.setBackgroundColor(getResources().getColor(R.color.view_selected_color));
                dueTodayBar.setBackgroundColor(Color.TRANSPARENT);
                pastDueBar.setBackgroundColor(Color.TRANSPARENT);
                viewPager.setCurrentItem(0);
            }
        });

        dueTodayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allBar.setBackgroundColor(Color.TRANSPARENT);
                dueTodayBar.setBackgroundColor(getResources().getColor(R.color.view_selected_color));
                pastDueBar.setBackgroundColor(Color.TRANSPARENT);
                viewPager.setCurrentItem(1);
            }
        });

        pastDueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allBar.setBackgroundColor(Color.TRANSPARENT);
                dueTodayBar.setBackgroundColor(Color.TRANSPARENT);
                pastDueBar.setBackgroundColor(getResources().getColor(R.color.view_selected_color));
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the loader thread and touches views. The
     * pager lookup must come before the adapter setup, the listener registration and the tab
     * listeners, which all use it.
     */
    public final void setupViewPagerUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               WptLogger.logDebug(tag, "setViewPagerOnUI thread");
                viewPager = (ViewPager) findViewById(R.id.viewpager);
                setupPagerAdapter(viewPager);
                viewPager.addOnPageChangeListener(WorkOrderActivity.this);
                setTabClickListeners();
            }
        });
    }

    public final void setupPagerAdapter(ViewPager vp) {
        // The order of the fragments fixes the page indices: 0 is all, 1 is due today and 2 is
        // past due, which the tab clicks and onPageSelected rely on. Each call builds a new
        // adapter and new fragments.
        WorkOrderPagerAdapter adapter = new WorkOrderPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new AllWorkOrderFragment(), "ONE");
        adapter.addFragment(new DueTodayWorkOrderFragment(), "TWO");
        adapter.addFragment(new PastDueWorkOrderFragment(), "THREE");
        vp.setAdapter(adapter);
    }

    /**
     * Failures while dismissing the dialog are logged rather than thrown. The finally block always
     * clears the dialog reference and stops WptBindServices when the running-service check says it
     * is up, even if dismissing failed.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
            WptLogger.logDebug(tag, "IllegalArgumentException: progress dialog dismiss in onDestroy"+e.getMessage());
		} catch (Exception e1) {
            WptLogger.logDebug(tag, "Exception: progress dialog dismiss in onDestroy"+e1.getMessage());
		} finally{
			progressDialog = null;
			try{
				if(WptUtils.getInstance(this).isServiceRunning(WptBindServices.class, this)){
					stopService(new Intent(this, WptBindServices.class));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

    /**
     * Required by the page-change listener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Mirrors the tab click handlers, so a swipe highlights the same bar as a tap. Positions
     * outside 0 to 2 leave the bars unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                allBar.setBackgroundColor(getResources().getColor(R.color.view_selected_color));
                dueTodayBar.setBackgroundColor(Color.TRANSPARENT);
                pastDueBar.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                allBar.setBackgroundColor(Color.TRANSPARENT);
                dueTodayBar.setBackgroundColor(getResources().getColor(R.color.view_selected_color));
                pastDueBar.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                allBar.setBackgroundColor(Color.TRANSPARENT);
                dueTodayBar.setBackgroundColor(Color.TRANSPARENT);
                pastDueBar.setBackgroundColor(getResources().getColor(R.color.view_selected_color));
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Required by the page-change listener; scroll state is ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles only request code 1. With a non-empty result and permission granted, it loads the
     * work orders; otherwise it shows the permission dialog. Whether permission is granted is
     * judged by PermissionStatus, not by the values in grantResults. An empty grantResults array,
     * which the platform delivers when the request is interrupted, also leads to the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.d("onChanged", "onRequestPermissionsResult(): "+PermissionStatus.getInstance().isGranted());
        switch (requestCode) {
            case 1:{
                if (grantResults.length > 0) {
                    if (PermissionStatus.getInstance().isGranted()){
                        loadWorkOrders();
					}
                    else {
						Log.d("onChanged", "showCustomPermissionDialog() from one permission deny: "+PermissionStatus.getInstance().isGranted());
                        PermissionHelper.getInstance(context).showPermissionDialog(this);
					}
                }else{
					Log.d("onChanged", "showCustomPermissionDialog() from all permission deny: "+PermissionStatus.getInstance().isGranted());
                    PermissionHelper.getInstance(context).showPermissionDialog(this);

				}
                break;
            }
        }
    }

    /**
     * Retries only when returnedFromSettings is set. The flag is cleared first so later resumes
     * skip this branch, then the screen loads if permission is granted or shows the dialog again.
     * Otherwise nothing is loaded here.
     */
    @Override
    public void onResume()
    {
        super.onResume();

		Log.d("onChanged", "onResume(): "+PermissionStatus.getInstance().isGranted());
		Log.d("onChanged", "onResume(): isReturnedFromSettings: "+returnedFromSettings);
        if(returnedFromSettings){
            returnedFromSettings = false;
            if(PermissionStatus.getInstance().isGranted()){
				loadWorkOrders();
			}
            else{
				PermissionHelper.getInstance(context).showPermissionDialog(this);
			}
        }else{
            PermissionStatus.getInstance().isGranted();
		}
    }
}

/*
 * Shows the work order screen, with a ViewPager of recipe tabs under an action bar titled "Work
 * Orders". On creation it asks SyncScheduler to fetch recipe work orders, then schedules the WPT
 * and recipe downloads unless that work is already in progress.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.nvengineer.R;

public class WorkOrderViewActivity extends AppCompatActivity {

    public String tag = WorkOrderViewActivity.class.getSimpleName();
    public Context context;
    public ViewPager recipePager;
    public TabLayout recipeTabLayout;
    public LinearLayout actionBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_view);
        context = this;
        // initViews has to follow setContentView, because its findViewById calls need the inflated
        // layout.
        initViews();

        // Start background downloads
        startBackgroundDownloads();

    }


    public final void initViews() {
        SyncScheduler.getInstance(context).fetchRecipeWorkOrder();
        recipePager = findViewById(R.id.recipe_pager);
        recipeTabLayout = findViewById(R.id.recipe_tab);
        actionBarLayout = findViewById(R.id.layout_action_bar);
        AppUtils.setupActionBar(context, actionBarLayout, "Work Orders");
        RecipePagerAdapter recipePagerAdapter = new RecipePagerAdapter(getSupportFragmentManager());
        recipePager.setAdapter(recipePagerAdapter);
        recipeTabLayout.setupWithViewPager(recipePager);


    }

    /**
     * Each download is scheduled only when AppUtils reports no work in progress under its name, so
     * reopening the screen does not schedule it a second time.
     */
    public final void startBackgroundDownloads() {
        // Start WPT download
        if (!AppUtils.getInstance(context).isWorkInProgress("wptDownload")) {
            WebPerformanceCsvManager.getInstance(context).scheduleWptDownloadWork();
        }


        // Start recipe download
        if (!AppUtils.getInstance(context).isWorkInProgress("recipeDownload")) {
            SyncScheduler.getInstance(context).scheduleRecipeDownload();
        }

    }


}

package com.welvador.nvengineer.recipes.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.utils.UserSession;
import com.welvador.nvengineer.wpt.utils.WptAlarmHelper;

import unnamed.BaseActivity;
import unnamed.RecipeManager;
import unnamed.RecipePagerAdapter;

public class WorkOrderViewActivity extends BaseActivity {
    public ViewPager recipePager;
    public TabLayout recipeTabs;
    public LinearLayout actionBarLayout;
    public Context context;

    public final void initViews() {
        // A work order sync is requested every time this screen is created, before the pager is
        // built.
        RecipeManager.getInstance(context).syncWorkOrders();
        recipePager = findViewById(R.id.recipe_pager);
        recipeTabs = findViewById(R.id.recipe_tab);
        actionBarLayout = findViewById(R.id.layout_action_bar);

        UserSession.setupActionBar(context, actionBarLayout, "Work Orders");
        RecipePagerAdapter adapter = new RecipePagerAdapter(getSupportFragmentManager());
        recipePager.setAdapter(adapter);
        recipeTabs.setupWithViewPager(recipePager);
    }

    /**
     * Each download starts only while its flag in UserSession is false. Once a flag is set, this
     * screen no longer starts that download.
     */
    public final void triggerDownloads() {
        if (!UserSession.getInstance(context).getBoolean("wptDownload")) {
            WptAlarmHelper.getInstance(context).startWptDownload();
        }
        if (!UserSession.getInstance(context).getBoolean("recipeDownload")) {
            RecipeManager.getInstance(context).downloadRecipes();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_view);
        // context must be set before initViews and triggerDownloads, because both pass it to the
        // singletons.
        this.context = this;
        initViews();
        triggerDownloads();
    }
}

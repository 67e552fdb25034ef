package com.welvador.nvengineer.recipes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.Recipe;
import com.welvador.nvengineer.recipes.beans.Script;
import com.welvador.nvengineer.utils.UserSession;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.ScriptPagerAdapter;

/**
 * Shows the recipe from the "recipe" extra as one tab per script, with each tab title coloured by
 * the script's status.
 */
public class ScriptViewActivity extends BaseActivity {

    public Context context;
    public LinearLayout actionBarLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Intent intent;
    public Recipe recipe;

    public final void initViews() {
        actionBarLayout = findViewById(R.id.layout_action_bar);
        UserSession.setupActionBar(context, actionBarLayout, "Recipe Details");
        tabLayout = findViewById(R.id.script_Tab);
        viewPager = findViewById(R.id.script_pager);
    }

    public final void loadRecipe() {
        intent = getIntent();
        if (intent == null) return;
        recipe = intent.getParcelableExtra("recipe");
        if (recipe == null) return;
        setupScripts(recipe.getScripts());
    }

    /**
     * The adapter must be attached before setupWithViewPager, so the tabs exist when
     * colorTabTitles reads them.
     */
    public final void setupScripts(List<Script> scriptList) {
        ScriptPagerAdapter adapter = new ScriptPagerAdapter(getSupportFragmentManager(), scriptList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        colorTabTitles(scriptList);
    }

    public final void colorTabTitles(List<Script> scriptList) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            // Tab j is taken to show scriptList entry j, so the adapter's page order must match
            // the list order.
            Script script = scriptList.get(j);
            // The tab's title is its second child view
            TextView tabTitle = (TextView) ((LinearLayout) tabStrip.getChildAt(j)).getChildAt(1);
            int color = getResources().getColor(R.color.white);
            // Status 0 turns the title red and 1 turns it green. Null or any other value stays
            // white.
            if (script.getUploadStatus() != null && script.getUploadStatus().intValue() == 0) {
                color = getResources().getColor(R.color.red);
            } else if (script.getUploadStatus() != null && script.getUploadStatus().intValue() == 1) {
                color = getResources().getColor(R.color.checkbox_green);
            }
            tabTitle.setTextColor(color);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_view);
        this.context = this;
        // initViews must run first, because loadRecipe attaches the adapter to viewPager.
        initViews();
        loadRecipe();
    }
}

package com.welvador.nvengineer.recipes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.Recipe;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity;
import unnamed.RecipeAdapter;

/**
 * Shows one work order passed in the "workorder" extra: its dates, timings, busy period and recipe
 * list.
 */
public class RecipeViewActivity extends BaseActivity {
    public RecyclerView recipeRecyclerView;
    public List<Recipe> recipes;
    public TextView toDateView;
    public TextView testHourView;
    public TextView iterationCountView;
    public TextView waitingPeriodView;
    public TextView endDateView;
    public LinearLayout actionBarLayout;

    public RecipeWorkOrderHolder workOrder;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public Intent intent;
    public Context context;
    public TextView busyPeriodView;

    /**
     * Runs after setContentView and before readIntentExtras, which writes into these views.
     * context must already be set for the layout manager and the action bar.
     */
    public final void bindViews() {
        toDateView = findViewById(R.id.tv_toDate);
        testHourView = findViewById(R.id.tv_test_hour);
        endDateView = findViewById(R.id.tv_endDate);
        iterationCountView = findViewById(R.id.tv_iteration_count);
        waitingPeriodView = findViewById(R.id.tv_waiting_period);
        recipeRecyclerView = findViewById(R.id.rv_recipe);
        recipeRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        actionBarLayout = findViewById(R.id.layout_action_bar_adhoc);
        busyPeriodView = findViewById(R.id.tv_busy_period);
        UserSession.setupActionBar(context, actionBarLayout, "WorkOrder Details");
    }

    /**
     * Without an intent or a work order, the views keep their layout text and recipes stays null,
     * so setupRecipeList shows nothing.
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent == null) return;
        workOrder = intent.getParcelableExtra("workorder");
        if (workOrder == null) return;
        toDateView.setText("" + dateFormat.format(new Date(workOrder.getStartDate())));
        endDateView.setText("" + dateFormat.format(new Date(workOrder.getEndDate())));
        // The start time is in seconds after midnight of the start date: 5400 gives 01:30 there.
        long testHour = workOrder.getStartDate() + workOrder.getStartTime() * 1000L;
        testHourView.setText("" + timeFormat.format(new Date(testHour)));
        iterationCountView.setText("" + workOrder.getIteration());
        waitingPeriodView.setText("" + workOrder.getWaitingPeriod());
        if (workOrder.getBusyHourTime() != null) {
            Long millis = workOrder.getBusyHourTime();
            // Hours are not wrapped at 24, so 90061000 ms gives "25:01:01".
            String tempVal = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
            busyPeriodView.setText("" + tempVal);
        }
        recipes = workOrder.getRecipes();
    }

    public final void setupRecipeList() {
        try {
            // A missing or empty list leaves the RecyclerView without an adapter.
            if (recipes == null || recipes.size() <= 0) return;

            RecipeAdapter adapter = new RecipeAdapter(context, recipes);
            recipeRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_view);
        this.context = this;
        // Both formats must exist before readIntentExtras uses them. They use the device's default
        // locale and time zone.
        this.dateFormat = new SimpleDateFormat("dd MMM yyyy");
        this.timeFormat = new SimpleDateFormat("HH:mm");
        bindViews();
        readIntentExtras();
        setupRecipeList();
    }
}

/*
 * Shows a ranking of network providers that arrive as JSON in the launching intent, in two list
 * views that a simple or detailed toggle switches between. initViews parses that JSON with Gson
 * into holder, turns each provider name into plain text and keeps the list in providers. onCreate
 * then builds the Handler and, if AppUtils reports enabled, posts the first refresh. Column-head
 * clicks and the two toggles change sortType or asuEnabled and post a message whose what value
 * equals sortType, and the handler rebuilds the adapters from providers. Because sortType is
 * shared by the click handlers, the toggles and the handler, each refresh reuses the last chosen
 * order.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.TopProvidersHolder;
import com.welvador.nvengineer.beans.TopProvidersWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CoverageRankingAdapter;
import unnamed.HealthIndexAdapter;
import unnamed.ProviderComparator;

public class CoverageRankingActivity extends Activity implements View.OnClickListener {

    public static final String TAG = CoverageRankingActivity.class.getSimpleName();
    public ListView healthIndexList;
    public ListView rankingList;
    public ToggleButton asuOrDbmToggle;
    public ToggleButton simpleOrDetailedSwitch;
    public boolean active = true;
    /**
     * Set from the asuOrDbmToggle state and passed to every CoverageRankingAdapter the handler
     * builds; starts false.
     */
    public boolean asuEnabled = false;
    /**
     * Both lists are assigned from holder.getTopProviders() in initViews and stay null when the
     * intent carries no provider JSON.
     */
    public List<TopProvidersWrapper> providers;
    public List<TopProvidersWrapper> allProviders;
    public TopProvidersHolder holder;
    public HealthIndexAdapter healthIndexAdapter;
    public CoverageRankingAdapter rankingAdapter;
    public Handler handler;
    public LinearLayout rankingHead;
    public LinearLayout downloadHead;
    public LinearLayout uploadHead;
    public LinearLayout latencyHead;
    public LinearLayout firstLayout;
    public LinearLayout secondLayout;
    public ImageView aboutImage;
    public TextView screenHeading;
    /**
     * Selects the comparator order: 1, 2 and 3 are set by the download, upload and latency heads,
     * and 5 by the ranking head or the detailed view; it starts at 5, so the first refresh uses
     * the ranking order.
     */
    public int sortType = 5;

    /**
     * The no-argument Handler binds to the calling thread, here the main thread from onCreate, so
     * posted messages run after the current callback returns and may touch views. It must exist
     * before any message is sent; the listeners registered in initViews read handler only when an
     * event fires later.
     */
    public final void initHandler() {
        try {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {


                    // Cases 0 to 3 only rebuild the ranking adapter from providers in its present
                    // order; for 1 to 3, onClick has already sorted the list before posting.
                    if (msg.what == 0) {
                        rankingAdapter = new CoverageRankingAdapter(CoverageRankingActivity.this,
                                providers, asuEnabled);
                        rankingList.setAdapter(rankingAdapter);
                    }

                    if (msg.what == 1) {
                        rankingAdapter = new CoverageRankingAdapter(CoverageRankingActivity.this,
                                providers, asuEnabled);
                        rankingList.setAdapter(rankingAdapter);

                    }
                    if (msg.what == 2) {
                        rankingAdapter = new CoverageRankingAdapter(CoverageRankingActivity.this,
                                providers, asuEnabled);
                        rankingList.setAdapter(rankingAdapter);
                    }
                    if (msg.what == 3) {
                        rankingAdapter = new CoverageRankingAdapter(CoverageRankingActivity.this,
                                providers, asuEnabled);
                        rankingList.setAdapter(rankingAdapter);
                    }
                    // Case 5 is the only one that sorts here and the only one that also fills the
                    // health index list; the null check skips it when no providers arrived, so a
                    // first refresh without JSON sets no adapters.
                    if (msg.what == 5 && providers != null) {

                        // Sorts in place with the current sortType, so later refreshes for cases 0
                        // to 3 keep this order.
                        Collections.sort(providers, new ProviderComparator(sortType));
                        rankingAdapter = new CoverageRankingAdapter(CoverageRankingActivity.this,
                                providers, asuEnabled);
                        rankingList.setAdapter(rankingAdapter);

                        healthIndexAdapter = new HealthIndexAdapter(CoverageRankingActivity.this, providers);
                        healthIndexList.setAdapter(healthIndexAdapter);
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sort heads act only when providers holds at least one entry; otherwise sortType keeps its
     * last value. The ranking head leaves sorting to the handler, while the download, upload and
     * latency heads sort here before posting, because handler cases 1 to 3 do not sort.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.about) {
            Intent intent = new Intent(getApplicationContext(), CoverageCalCulationInfoActivity.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.layout_ranking_head) {
            if (providers != null && providers.size() > 0) {
                sortType = 5;

                handler.sendEmptyMessage(5);
            }
        }
        if (view.getId() == R.id.layout_download_head) {
            if (providers != null && providers.size() > 0) {
                Collections.sort(providers, new ProviderComparator(1));
                sortType = 1;

                handler.sendEmptyMessage(1);

            }
        }
        if (view.getId() == R.id.layout_upload_head) {
            if (providers != null && providers.size() > 0) {
                Collections.sort(providers, new ProviderComparator(2));
                sortType = 2;

                handler.sendEmptyMessage(2);
            }
        }
        if (view.getId() == R.id.layout_latency_head) {
            if (providers != null && providers.size() > 0) {
                Collections.sort(providers, new ProviderComparator(3));
                sortType = 3;

                handler.sendEmptyMessage(3);
            }
        }
        if (view.getId() == R.id.tv_screen_heading) {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverage_ranking);
        // Views and provider data are set up before the handler, whose first message reads
        // providers and both list views.
        initViews();
        Log.d("Before Setting Values", "Going to set Values");
        // The first message is sent only when this flag is enabled. It uses the default
        // sortType 5, so the opening view is ranked and both lists are filled.
        initHandler();
        if (AppUtils.getInstance(getApplicationContext()).enabled) {
            handler.sendEmptyMessage(sortType);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * Initializing elements and views
     */
    public final void initViews() {

        String topProvidersJson = null;
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // getExtras() may return null when no extras are attached. The resulting
                // NullPointerException is caught and topProvidersJson stays null, which leaves
                // holder and providers null.
                topProvidersJson = intent.getExtras().getString("TopFiveProviders");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Gson maps the JSON onto TopProvidersHolder; with no JSON, holder is null and providers
        // and allProviders keep their null defaults.
        if (topProvidersJson != null) {
            Gson gson = new Gson();
            holder = gson.fromJson(topProvidersJson, TopProvidersHolder.class);
        } else {
            holder = null;
        }

        healthIndexList = (ListView) findViewById(R.id.listView_health_Index);
        healthIndexList.setEnabled(false);
        rankingList = (ListView) findViewById(R.id.listViewRanking);
        rankingList.setEnabled(false);

        aboutImage = (ImageView) findViewById(R.id.about);

        firstLayout = (LinearLayout) findViewById(R.id.layout1);
        secondLayout = (LinearLayout) findViewById(R.id.layout2);

        downloadHead = (LinearLayout) findViewById(R.id.layout_download_head);
        uploadHead = (LinearLayout) findViewById(R.id.layout_upload_head);
        latencyHead = (LinearLayout) findViewById(R.id.layout_latency_head);
        rankingHead = (LinearLayout) findViewById(R.id.layout_ranking_head);
        screenHeading = (TextView) findViewById(R.id.tv_screen_heading);
        simpleOrDetailedSwitch = (ToggleButton) findViewById(R.id.simple_or_detailed_switch_button);

        if (holder != null) {
            for (int i = 0; i < holder.getTopProviders().size(); i++) {
                String provder = holder.getTopProviders().get(i).getProviderName();

                // Html.fromHtml turns markup and entities into plain text, so a stored name such
                // as "A &amp; B" shows as "A & B".
                holder.getTopProviders().get(i).setProviderName(Html.fromHtml(provder).toString());
            }
            allProviders = new ArrayList<TopProvidersWrapper>();
            allProviders = holder.getTopProviders();
            providers = (ArrayList<TopProvidersWrapper>) holder.getTopProviders();
        }

        asuOrDbmToggle = (ToggleButton) findViewById(R.id.asu_or_dbm);
        // A change stores the new flag and re-posts the current sortType, so the lists are rebuilt
        // in their present order with the new flag.
        asuOrDbmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean asuEnabled) {
                CoverageRankingActivity.this.asuEnabled = asuEnabled;
                handler.sendEmptyMessage(sortType);
            }
        });

        simpleOrDetailedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows secondLayout and resets to the ranking order, refreshing both
                // lists; unchecking only swaps visibility back and keeps the current adapters and
                // sortType.
                if (isChecked) {
                    firstLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.VISIBLE);
                    sortType = 5;
                    handler.sendEmptyMessage(sortType);
                } else {
                    firstLayout.setVisibility(View.VISIBLE);
                    secondLayout.setVisibility(View.GONE);
                }
            }
        });

        // All heads share onClick, which tells them apart by view id.
        aboutImage.setOnClickListener(this);
        rankingHead.setOnClickListener(this);
        latencyHead.setOnClickListener(this);
        downloadHead.setOnClickListener(this);
        uploadHead.setOnClickListener(this);
        screenHeading.setOnClickListener(this);

    }

}

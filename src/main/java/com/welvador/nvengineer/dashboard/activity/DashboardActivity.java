/*
 * Sets up a two-tab dashboard pager and watches the phone's service state. onCreate sets context,
 * then initViews builds the pager, prepares the preference singleton and registers a service-state
 * listener, and only then is the action bar filled. The listener is either the default one or one
 * bound through reflection to the default subscription, picked by SIM count, API level and whether
 * the subscription lookup worked. Each state change writes a label to preferences and to the
 * static phoneState, and onDestroy stops both listeners.
 */
package com.welvador.nvengineer.dashboard.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.utils.UserSession;

import java.lang.reflect.Field;

import unnamed.AppLogger;
import unnamed.DashboardPagerAdapter;
import unnamed.DataStore;
import unnamed.DataUsageHelper;
import unnamed.DeviceInfoHelper;
import unnamed.NetworkInitializer;
import unnamed.PreferenceManager;
import unnamed.SimSubscriptionHelper;

public class DashboardActivity extends androidx.fragment.app.FragmentActivity {
    /**
     * Last service-state label seen by any listener, shared across instances; null until the first
     * callback arrives.
     */
    public static String phoneState;
    /**
     * Assigned in initViews before the listener is registered, because every onServiceStateChanged
     * branch writes through it.
     */
    public PreferenceManager preferenceManager;

    public Context context;
    public LinearLayout actionBarLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public DashboardPagerAdapter pagerAdapter;
    public TelephonyManager telephonyManager;
    /**
     * Created unconditionally in registerServiceStateListener, so every fallback branch has a
     * listener to pass to listen.
     */
    public SubIdStateListener defaultStateListener = null;
    /**
     * Stays null when the subscription lookup or the constructor throws; onDestroy checks for that
     * before unregistering.
     */
    public SubIdStateListener subIdStateListener = null;

    /**
     * Service-state callback whose branches turn ServiceState codes into text labels, each written
     * to preferences, the static field and the log.
     */
    public class SubIdStateListener extends PhoneStateListener {

        public Field subIdField;

        /**
         * Leaves the listener on the default subscription; this is the fallback listener.
         */
        public SubIdStateListener() {
        }

        /**
         * A null subId leaves the listener on the default subscription. Reflection failures are
         * printed and swallowed, so the listener is still returned, just not bound to subId.
         */
        public SubIdStateListener(Integer subId) {
            if (subId != null) {
                try {
                    // Binds the listener to the given subscription through the hidden mSubId field.
                    this.subIdField = Class.forName(PhoneStateListener.class.getName()).getDeclaredField("mSubId");
                    // The field is not accessible from here, so access must be opened before set,
                    // or set throws IllegalAccessException.
                    this.subIdField.setAccessible(true);
                    this.subIdField.set(this, subId.intValue());
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            // Every branch writes the same label to the PHONE_STATE preference, to phoneState and
            // to the log, then returns; any code outside the four listed, for example -1, becomes
            // "Unknown".
            switch (serviceState.getState()) {
                case ServiceState.STATE_IN_SERVICE:
                    DashboardActivity.this.preferenceManager.put("PHONE_STATE", "STATE_IN_SERVICE");
                    DashboardActivity.phoneState = "STATE_IN_SERVICE";
                    AppLogger.log("STATE", "STATE_IN_SERVICE");
                    return;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    DashboardActivity.this.preferenceManager.put("PHONE_STATE", "STATE_OUT_OF_SERVICE");
                    DashboardActivity.phoneState = "STATE_OUT_OF_SERVICE";
                    AppLogger.log("STATE", "STATE_OUT_OF_SERVICE");
                    return;
                case ServiceState.STATE_EMERGENCY_ONLY:
                    DashboardActivity.this.preferenceManager.put("PHONE_STATE", "STATE_EMERGENCY_ONLY");
                    DashboardActivity.phoneState = "STATE_EMERGENCY_ONLY";
                    AppLogger.log("STATE", "STATE_EMERGENCY_ONLY");
                    return;
                case ServiceState.STATE_POWER_OFF:
                    DashboardActivity.this.preferenceManager.put("PHONE_STATE", "STATE_POWER_OFF");
                    DashboardActivity.phoneState = "STATE_POWER_OFF";
                    AppLogger.log("STATE", "STATE_POWER_OFF");
                    return;
                default:
                    DashboardActivity.this.preferenceManager.put("PHONE_STATE", "Unknown");
                    DashboardActivity.phoneState = "Unknown";
                    AppLogger.log("STATE", "Unknown");
                    return;
            }
        }
    }

    /**
     * Must run after context is set, since the preference singleton and the listener setup both
     * read it.
     */
    public final void initViews() {
        this.actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_settings);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager(), 2);
        this.viewPager.setAdapter(this.pagerAdapter);
        // ViewPager treats limits below one as its default of one, so the adjacent page is still
        // kept alive.
        this.viewPager.setOffscreenPageLimit(0);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.preferenceManager = PreferenceManager.getInstance();
        this.preferenceManager.init(this.context);
        this.preferenceManager.reset();
        // Written after reset, so the reset call cannot clear it.
        this.preferenceManager.put("FLAG_FROM_WHERE", "ALL");
        registerServiceStateListener();
    }

    /**
     * Starts network setup and data tracking, then picks one listener. Example: a single-SIM
     * device, or any device below API 22, gets the default listener; a dual-SIM device at API 22
     * whose default subscription resolves to 2 gets the listener bound to 2; if the lookup throws,
     * subId stays null and the default listener is used.
     */
    public final void registerServiceStateListener() {
        new NetworkInitializer(this.context);
        DataUsageHelper.getInstance(this.context).startTracking();
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        this.defaultStateListener = new SubIdStateListener();
        // Declared outside the try so the branch below can tell a failed or null lookup from a
        // resolved one.
        Integer subId = null;
        try {
            // If this throws, subId stays null, which forces the default listener below.
            subId = SimSubscriptionHelper.getInstance(this.context).getDefaultSubId();
            // A null return does not throw here; the constructor just skips binding, and the subId
            // == null check below still routes to the default listener.
            this.subIdStateListener = new SubIdStateListener(subId);
        } catch (Exception e) {
            e.printStackTrace();
            this.subIdStateListener = null;
        }
        boolean isDualSim = DeviceInfoHelper.getInstance(this.context).isDualSim();
        AppLogger.log("DashboardIsDualSimPhone", isDualSim + "");
        // A per-subscription listener is only used on dual-SIM devices at API 22 or later; the
        // branch below also requires a resolved subscription id.
        if (!isDualSim || Build.VERSION.SDK_INT < 22) {
            this.telephonyManager.listen(this.defaultStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        } else if (subId == null || this.subIdStateListener == null) {
            this.telephonyManager.listen(this.defaultStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        } else {
            this.telephonyManager.listen(this.subIdStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }

    /**
     * Needs actionBarLayout, which initViews assigns, so onCreate calls this after it.
     */
    public final void setupActionBar() {
        UserSession.setupActionBar(this.context, this.actionBarLayout, "Dashboard");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dashboard);
        // Set before initViews, which reads context for the preference singleton and the listener
        // setup.
        this.context = this;
        initViews();
        setupActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        DataStore.getInstance(this.context).setActivityResumed(true);
    }

    @Override
    public void onDestroy() {
        // telephonyManager is only set in registerServiceStateListener, so it is null if that
        // never ran. Both listeners get LISTEN_NONE, since the code does not record which one was
        // passed to listen.
        if (this.telephonyManager != null) {
            if (this.defaultStateListener != null) {
                this.telephonyManager.listen(this.defaultStateListener, PhoneStateListener.LISTEN_NONE);
            }
            if (this.subIdStateListener != null) {
                this.telephonyManager.listen(this.subIdStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        super.onDestroy();
    }
}

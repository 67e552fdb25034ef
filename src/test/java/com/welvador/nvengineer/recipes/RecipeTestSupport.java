package com.welvador.nvengineer.recipes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.recipes.beans.Recipe;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.Script;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.ActiveProbeTest;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.ExternalConfigPrefs;
import unnamed.FeatureFlags;
import unnamed.NetworkUtils;
import unnamed.RecipeCaptureUtil;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;
import unnamed.ServerConfigManager;
import unnamed.SessionStore;
import unnamed.SpeedTest;
import unnamed.SyncScheduler;
import unnamed.WorkOrderScheduler;
import unnamed.WorkOrderUtil;
import unnamed.WptUtils;

/** The device, the logged-in user and the work orders that the recipe tests start from. */
final class RecipeTestSupport {

    static final long WORK_ORDER_ID = 21;
    static final long TASK_ID = 5;

    private RecipeTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the singletons a previous test's application left; an LTE device with mobile data. */
    static void newDevice() {
        for (Class<?> c : new Class<?>[]{SyncScheduler.class, RecipeDatabaseHelper.class, RecipeCaptureUtil.class,
                WorkOrderScheduler.class, WorkOrderUtil.class, WptUtils.class, NetworkUtils.class, AppUtils.class,
                SessionStore.class, ActiveProbeTest.class, RecipeExecutor.class, com.welvador.nvengineer.utils.UserSession.class,
                ExternalConfigPrefs.class, SpeedTest.class, ServerConfigManager.class, AppPreferences.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        DbController.sInstance = null;
        RecipeExecutor.isRunning = false;
        ActiveProbeTest.isTestRunning = false;
        FeatureFlags.init(app());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Airtel");
        shadowOf(telephony).setNetworkOperator("40410");
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /** What the campaign login leaves: the stored user with a token, and the login flag. */
    static void logIn() {
        DbController.getInstance(app()).saveUser(SharedTestSupport.campaignUser(3));
        AppUtils.getInstance(app()).onCampaignLogin();
    }

    /** The speed server the recipe's last nearest-server look-up found (stored with the session). */
    static void nearestServer(String hostAndPort) {
        SessionStore.getInstance(app()).saveNearestServerResponse(
                "{\"ip\":\"" + hostAndPort + "\",\"location\":\"Local\",\"hostUrl\":\"" + hostAndPort + "\"}");
    }

    static Script script(String name, long count) {
        Script script = new Script();
        script.setName(name);
        script.setCount(count);
        script.setTime(0L);
        return script;
    }

    /** A work order as the server sends it: one recipe with the scripts, once a day, today only. */
    static RecipeWorkOrderHolder workOrder(long startTimeSeconds, Script... scripts) {
        Recipe recipe = new Recipe();
        recipe.setId("R-1");
        recipe.setScripts(new java.util.ArrayList<>(java.util.Arrays.asList(scripts)));
        RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
        workOrder.setWorkOrderIdPK(WORK_ORDER_ID);
        workOrder.setId("WO-21");
        workOrder.setTaskId(TASK_ID);
        workOrder.setStartDate(WorkOrderUtil.getTodayStartMillis());
        workOrder.setEndDate(WorkOrderUtil.getTodayStartMillis());
        workOrder.setStartTime(startTimeSeconds);
        workOrder.setIteration(1L);
        workOrder.setWaitingPeriod(0L);
        workOrder.setDuration(0L);
        workOrder.setModifiedDate("100");
        workOrder.setRecipes(Collections.singletonList(recipe));
        // what WorkOrderScheduler adds when it stores a fetched work order
        workOrder.setStartDateTestStartTime(workOrder.getStartDate() + startTimeSeconds * 1000L);
        workOrder.setEndDateTestStartTime(workOrder.getEndDate() + startTimeSeconds * 1000L);
        return workOrder;
    }

    /** Seconds after midnight, minutes from now. */
    static long inMinutes(int minutes) {
        return (System.currentTimeMillis() - WorkOrderUtil.getTodayStartMillis()) / 1000 + minutes * 60L;
    }

    /**
     * Runs the main looper, its clock (which the rate samples read) moving with the wall clock,
     * until the condition holds; background work gets up to the limit.
     */
    static void waitFor(BooleanSupplier condition, long limitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** What ActivityManager lists as the app's running services (Robolectric lists none itself). */
    static void running(Class<?>... services) {
        java.util.List<ActivityManager.RunningServiceInfo> list = new java.util.ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), service);
            list.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }
}

package com.welvador.nvengineer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.holders.GeoBondUserDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import unnamed.AckStore;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BootStateStore;
import unnamed.BootTimeStore;
import unnamed.DbController;
import unnamed.DeviceIdFileManager;
import unnamed.HardwareInfo;
import unnamed.ExternalConfigPrefs;
import unnamed.FeedbackDbHelper;
import unnamed.LocationProvider;
import unnamed.NetworkUtils;
import unnamed.PassiveSdkController;
import unnamed.PassiveSdkManager;
import unnamed.PassiveSettings;
import unnamed.SignalMonitor;

/** Small drivers of the settings-campaign tests. */
final class SettingsCampaignTestSupport {

    private SettingsCampaignTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /** Runs the main looper until the condition holds (background tasks post there), for at most ten seconds. */
    static void await(BooleanSupplier condition) {
        SharedTestSupport.awaitMainLooper(condition, 10);
    }

    /** The signed-in campaign user, as a successful login leaves it. */
    static void saveUser() {
        GeoBondUserDetails user = SharedTestSupport.campaignUser(7);
        user.setUserType("RIL");
        DbController.getInstance(app()).saveUser(user);
        app().getSharedPreferences("Settings", 0).edit().putBoolean("campaign_login_status", true).commit();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Forgets the singletons that hold an earlier test's application and preferences. */
    static void resetSingletons() {
        if (DbController.sInstance != null) {
            DbController.sInstance.close();
        }
        DbController.sInstance = null;
        if (FeedbackDbHelper.sInst != null) {
            FeedbackDbHelper.sInst.close();
        }
        FeedbackDbHelper.sInst = null;
        AppPreferences.instance = null;
        ExternalConfigPrefs.instance = null;
        NetworkUtils.instance = null;
        HardwareInfo.instance = null;
        SignalMonitor.instance = null;
        PassiveSdkManager.instance = null;
        PassiveSdkController.instance = null;
        PassiveSettings.instance = null;
        DeviceIdFileManager.instance = null;
        AckStore.instance = null;
        BootStateStore.instance = null;
        BootTimeStore.instance = null;
        ReflectionHelpers.setStaticField(AppUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
    }
}

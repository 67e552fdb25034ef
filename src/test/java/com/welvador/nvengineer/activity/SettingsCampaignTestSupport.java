package com.welvador.nvengineer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AckStore;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.DeviceInfo2;
import unnamed.ExternalConfigPrefs;
import unnamed.LocationProvider;
import unnamed.NetworkUtils;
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

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Forgets the singletons that hold an earlier test's application and preferences. */
    static void resetSingletons() {
        if (DbController.sInstance != null) {
            DbController.sInstance.close();
        }
        DbController.sInstance = null;
        AppPreferences.instance = null;
        ExternalConfigPrefs.instance = null;
        NetworkUtils.instance = null;
        DeviceInfo2.instance = null;
        SignalMonitor.instance = null;
        AckStore.instance = null;
        ReflectionHelpers.setStaticField(AppUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
    }
}

package com.welvador.nvengineer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowView;

/**
 * The walk from the start on a 360 x 740 dp phone, by touch: every control and text on each screen has a size, lies on
 * the screen (or in a scrolling view) and gets the touch at its centre; each way in opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class HomeScreenWalkTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void everyControlFromTheStartIsPlacedAndTakesTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        HomeActivity home = open(HomeActivity.class, null);
        touch(home, R.id.tv_accept);
        touch(home, R.id.txt_next);
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.layout_backgroundpermission).getVisibility());
        assertUsable(home.getWindow().getDecorView());

        List<Intent> started = new ArrayList<>();
        touch(home, R.id.text_more);
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        for (int item : new int[]{R.id.menu_settings, R.id.menu_help}) {
            shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(item));
            started.add(shadowOf(home).getNextStartedActivity());
        }
        int[] tools = {R.id.btn_quick_drive, R.id.btn_rf_info, R.id.btn_device_info, R.id.btn_ip_tool, R.id.btn_wifi_analyzer, R.id.btn_qr_scanner};
        for (int tool : tools) {
            touch(home, R.id.fab_expand_menu_button);
            assertUsable(home.findViewById(R.id.linear_floating_menu));
            touch(home, tool);
            started.add(shadowOf(home).getNextStartedActivity());
        }
        for (int way : new int[]{R.id.btn_history, R.id.btn_coverage, R.id.btn_feedback}) {
            touch(home, way);
            started.add(shadowOf(home).getNextStartedActivity());
        }
        touch(home, R.id.bt_chatbot);
        assertNotNull(ShadowDialog.getLatestDialog());
        for (Intent way : started) {
            assertUsable(open(Class.forName(way.getComponent().getClassName()).asSubclass(Activity.class), way).getWindow().getDecorView());
        }
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** Touches the control at its centre, as a finger does, and checks that the touch clicked it. */
    private static void touch(Activity activity, int id) {
        View control = activity.findViewById(id);
        assertUsable(control);
        List<View> clicked = new ArrayList<>();
        View.OnClickListener record = clicked::add;
        ShadowView.addGlobalPerformClickListener(record);
        try {
            dispatch(control, MotionEvent.ACTION_UP);
            ShadowLooper.idleMainLooper();
        } finally {
            ShadowView.removeGlobalPerformClickListener(record);
        }
        assertTrue(name(control) + " did not get the touch at its centre", clicked.contains(control));
    }

    /** Sends a press and its end (ACTION_UP clicks, ACTION_CANCEL doesn't) to the window at the view's centre. */
    private static void dispatch(View view, int end) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, end, x, y, 0));
    }

    /** Each shown control and text under the view has a size and lies on the screen, or in a view that scrolls to it. */
    private static void assertUsable(View view) {
        View root = view.getRootView();
        check(view, isInScroller(view), root.getWidth(), root.getHeight());
    }

    private static void check(View view, boolean scrolled, int width, int height) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        boolean emptyList = (view instanceof AbsListView || view instanceof RecyclerView) && ((ViewGroup) view).getChildCount() == 0;
        if ((view.isClickable() || text) && !emptyList) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                fail(name(view) + " is 0 px");
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > width || at[1] + view.getHeight() > height)) {
                fail(name(view) + " is off the screen at " + at[0] + "," + at[1]);
            }
            if (!scrolled && view.isClickable() && !hasClickableChild(view) && !takesTouch(view)) {
                fail(name(view) + " is covered: a touch at its centre goes elsewhere");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), scrolled || scrolls(view), width, height);
            }
        }
    }

    private static boolean isInScroller(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (scrolls(parent)) {
                return true;
            }
        }
        return false;
    }

    private static boolean scrolls(Object view) {
        return view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AbsListView
                || view instanceof RecyclerView || view instanceof ViewPager;
    }

    /** A clickable group hands the touch on to its clickable children; they are checked each. */
    private static boolean hasClickableChild(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).isClickable()) {
                return true;
            }
        }
        return false;
    }

    private static boolean takesTouch(View view) {
        View.OnTouchListener own = ((ShadowView) org.robolectric.shadow.api.Shadow.extract(view)).getOnTouchListener();
        boolean[] reached = {false};
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return own != null && own.onTouch(v, event);
        });
        dispatch(view, MotionEvent.ACTION_CANCEL);
        view.setOnTouchListener(own);
        return reached[0];
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }
}

/*
 * Shows live battery information in a fragment: charge level, time left, temperature, voltage,
 * capacity, plug state and an animated progress wheel. Each refresh fetches the current sticky
 * ACTION_BATTERY_CHANGED intent, hands it to BatteryReader and writes the results into text views
 * found by bindViews. The static isVisible flag and appContext are shared by every method, and
 * getInstance hands out one reused fragment. onCreateView must bind views and set isVisible before
 * any update runs, then registers a receiver that refreshes stats on each battery change;
 * onDestroyView clears the flag and unregisters that receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.deviceInfo.ProgressWheel;

public class BatteryFragment extends Fragment {


    /**
     * Single shared fragment, created on the first getInstance call and returned on every later
     * call.
     */
    public static BatteryFragment instance = null;
    public int batteryLevel;
    public float levelValue;
    /**
     * Counts wheel increments in the current animation; reset to 0 before each run.
     */
    public int animProgress = 0;
    public BatteryChangeReceiver explicitReceiver;
    public Intent stickyIntent = null;
    /**
     * Static, so the receiver and updates see the same flag; cleared in onDestroyView so no text
     * is written once the view is gone.
     */
    public static boolean isVisible;
    /**
     * Used for every registerReceiver call; overwritten by both getInstance and onCreate.
     */
    public static Context appContext;

    //UI

    public TextView percentageText;
    public TextView plugText;

    public TextView hoursText;
    public TextView minutesText;
    public TextView capacityText;
    public TextView tempText;
    public TextView voltageText;

    public ProgressWheel progressWheel;
    public ScrollView scrollView;
    public int targetProgress;
    public boolean isAnimating;


    /**
     * appContext is replaced on every call, even when the instance already exists.
     */
    public static BatteryFragment getInstance(Context context) {
        appContext = context;
        if (instance == null) {

            instance = new BatteryFragment();
        }


        return instance;
    }


    public boolean isPlugged(Context context) {
        boolean isPlugged = false;
        // A null receiver returns the current sticky battery intent without registering anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only USB and AC count as plugged, so any other source or a missing extra (-1) gives
        // false.
        isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_AC;
        return isPlugged;
    }

    public final void registerBatteryReceiver() {
        explicitReceiver = new BatteryChangeReceiver();
        // Registration returns the sticky intent at once; afterwards the receiver calls
        // updateBatteryStats on each battery change.
        stickyIntent = appContext.registerReceiver(explicitReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }


    public final void updateVoltageAndCapacity() {
        Intent batteryStatus = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        //Capacity
        Integer chargeCounter = (int) BatteryReader.getInstance().getCapacity(appContext);

        //Voltage
        if (BatteryReader.getInstance().getVoltage(batteryStatus) != null) {
            // The value is divided by 1000, so 4200 is shown as 4.2 V.
            voltageText.setText((BatteryReader.getInstance().getVoltage(batteryStatus).floatValue() / 1000.0f) + " V");
        }

        // A zero capacity is shown as Unknown rather than 0 mAh.
        if (chargeCounter != null && chargeCounter != 0) {
            capacityText.setText(chargeCounter + " mAh");
        } else {
            capacityText.setText("Unknown");
        }


    }

    public void updateBatteryStats() {
        try {
            if (isVisible) {
                Intent batteryStatus = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // update gets the fresh intent before the hour and minute getters, which take no
                // intent.
                BatteryReader.getInstance().update(batteryStatus);

                batteryLevel = BatteryReader.getInstance().getLevel(batteryStatus);
                if (BatteryReader.getInstance().getHoursLeft() != null) {
                    Integer hours = BatteryReader.getInstance().getHoursLeft();
                    if (hours != null) {
                        hoursText.setText(hours + "");
                    }
                }
                if (BatteryReader.getInstance().getMinutesLeft() != null) {
                    Integer minutes = BatteryReader.getInstance().getMinutesLeft();
                    minutesText.setText(" " + minutes);
                }
                if (BatteryReader.getInstance().getTemperature(batteryStatus) != null) {
                    Float temp = BatteryReader.getInstance().getTemperature(batteryStatus);
                    tempText.setText(temp + " °C");
                }

                percentageText.setText(batteryLevel + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void updateStatus(String state) {
        if (isVisible) {
            // Matching ignores case; any other string shows Unplugged.
            if (state.equalsIgnoreCase("Plugged")) {
                plugText.setText("Plugged");
            } else {
                plugText.setText("Unplugged");
            }
        }


    }


    public final void startProgressAnimation() {
        // Converts percent to degrees of the wheel: 50% gives 180, 100% gives 360.
        targetProgress = (int) (batteryLevel * 3.6);
        levelValue = batteryLevel;

        if (targetProgress / 3.6f <= 15) {
            progressWheel.setBarColor(getResources().getColor(R.color.Green));
        } else if (targetProgress / 3.6f > 15 && targetProgress / 3.6f < 70) {
            progressWheel.setBarColor(getResources().getColor(R.color.Green));
        } else {
            progressWheel.setBarColor(getResources().getColor(R.color.Green));
        }


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                isAnimating = true;
                // Runs targetProgress + 1 steps, 15 ms apart: at 50% that is 181 increments, about
                // 2.7 seconds.
                while (animProgress < targetProgress + 1) {
                    progressWheel.incrementProgress();
                    animProgress++;

                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (1 < levelValue) {
                        int progress = animProgress;
                    }
                }
                isAnimating = false;

            }
        };

        // The flag keeps a second thread from starting while one is running; the wheel is reset so
        // counting starts from zero.
        if (!isAnimating) {
            isAnimating = true;
            animProgress = 0;
            progressWheel.resetProgress();
            new Thread(runnable).start();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        scrollView = (ScrollView) inflater.inflate(R.layout.layout_batteryinfo, container, false);
        bindViews(scrollView);
        // Set before the updates, otherwise updateBatteryStats would skip its work.
        isVisible = true;
        updateVoltageAndCapacity();
        updateBatteryStats();
        startProgressAnimation();
        AppLogger.log("ACTION_POWER_CONNECTED", "chargerStatus" + HomeActivity.isChargerConnected);
        // The first plug label comes from the sticky intent, before the receiver is registered.
        if (isPlugged(getActivity())) {
            plugText.setText("Plugged");
        } else {
            plugText.setText("Unplugged");
        }
        registerBatteryReceiver();

        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isVisible = false;
        // Nulling the field means a repeated onDestroyView does not unregister twice.
        if (explicitReceiver != null) {
            appContext.unregisterReceiver(explicitReceiver);
            explicitReceiver = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Rebinds from the layout kept by onCreateView.
        bindViews(scrollView);
        updateBatteryStats();
        startProgressAnimation();
    }

    /**
     * Must run before any update method writes text, since all text views are looked up here.
     */
    public final void bindViews(View view) {
        progressWheel = view.findViewById(R.id.progressBarTwo);
        percentageText = view.findViewById(R.id.battery_percentage);
        plugText = view.findViewById(R.id.battery_plug);
        capacityText = view.findViewById(R.id.battery_capacity);
        tempText = view.findViewById(R.id.battery_temp);
        voltageText = view.findViewById(R.id.battery_voltage);
        hoursText = view.findViewById(R.id.battery_time_hr);
        minutesText = view.findViewById(R.id.battery_time_min);
    }

    public class BatteryChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only battery-change broadcasts trigger a refresh; updateBatteryStats checks
            // isVisible itself.
            if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                AppLogger.log("ACTION_BATTERY_CHANGED", "detect");
                updateBatteryStats();
            }
        }
    }
}

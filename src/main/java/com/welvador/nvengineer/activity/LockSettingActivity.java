/*
 * Shows a band-locking screen that keeps the chosen band label in the private "Settings"
 * preferences and, when the user picks a band, sends a sticky broadcast carrying a byte list of
 * bands and then asks for a reboot. onCreate sets the context and preferences, then initViews
 * finds the views, wires the listeners and finally calls restoreSelectedBand. Restoring checks the
 * saved radio button, which runs the same listener a user tap would. The initialized flag stops
 * that restore from broadcasting, and restoreSelectedBand clears the flag so later choices do
 * broadcast.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.nvengineer.R;

import unnamed.AppUtils;
import unnamed.AppLogger;

public class LockSettingActivity extends Activity{
    // true while the saved band is restored, so no broadcast is sent then
    public boolean initialized = true;
    /**
     * Set to this activity in onCreate before initViews; the listeners and the AppUtils calls use
     * it.
     */
    public Context context;
    /**
     * Opened in onCreate before initViews; every band read and write goes through it.
     */
    public SharedPreferences sharedPreferences;
    public String tag = LockSettingActivity.class.getName();
    public ImageView bandDropdownButton;
    public LinearLayout bandLockingLayout;
    public LinearLayout actionBarLayout;
    public LinearLayout techLockingLayout;
    public LinearLayout technologyLockLayout;
    public TextView technologyValueText;
    public TextView defaultBandText;
    public LinearLayout defaultBandLayout;
    public ImageView bandLockUnlockIcon;
    /**
     * Last label read from preferences by the dropdown or by restoreSelectedBand; null when
     * nothing has been saved.
     */
    public String defaultBand = null;
    public RadioGroup bandRadioGroup;
    public ImageView lockConnectivityDropdownButton;

    /**
     * Sets keyBandChanged to true on every call, whatever the label; commit writes synchronously,
     * so a loadSavedBand right after sees the new label.
     */
    public final void saveBand(String selectedBand) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("keyBandLockingMode", selectedBand);
        editor.putBoolean("keyBandChanged", true);
        editor.commit();
        Log.d(tag, "bandChanged");
    }
    /**
     * Returns a label such as "1800 Mhz" or "Automatic", or null if saveBand has never run on this
     * preferences file.
     */
    public final String loadSavedBand() {
        String selectedBand = sharedPreferences.getString("keyBandLockingMode", null);
        Log.d(tag, "Getting Value from sahredpreferences: " + selectedBand);
        return selectedBand;
    }
    public final void setupActionBar(String title) {
        AppLogger.log(tag, "handleActionBar()");
        AppUtils.setupActionBar(context, actionBarLayout, title);
    }
    public final void initViews() {
        bandLockUnlockIcon = (ImageView) findViewById(R.id.band_lock_unlock_icon);
        defaultBandText = (TextView) findViewById(R.id.default_band_value);
        // Shows the raw saved label, e.g. "2300 Mhz"; the collapse branch of the dropdown later
        // rewrites it as "LTE 2300 Mhz".
        String savedBand = loadSavedBand();
        if (savedBand != null) {
            defaultBandText.setText(savedBand);
        }

        defaultBandLayout = (LinearLayout) findViewById(R.id.default_band_layout);
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_lock_settings);
        bandDropdownButton = (ImageView) findViewById(R.id.btn_band_dropdown);
        bandLockingLayout = (LinearLayout) findViewById(R.id.layout_band_locking);
        lockConnectivityDropdownButton = (ImageView) findViewById(R.id.btn_lock_connectivity_dropdown);
        techLockingLayout = (LinearLayout) findViewById(R.id.layout_Tech_locking);
        technologyLockLayout = (LinearLayout) findViewById(R.id.layout_technology_lock);
        technologyValueText = (TextView) findViewById(R.id.tv_Technology_Value);

        // Tapping the technology row only hands off to AppUtils with this context; no band state
        // changes here.
        technologyLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDataRoamingSettings(context);
            }
        });
        bandDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel toggles only when the device manufacturer matches this string,
                // ignoring case; any other device just gets a toast and the layouts stay as they
                // are.
                if(Build.MANUFACTURER.equalsIgnoreCase("Foxda")){
                    // Collapsing hides the radio list, shows the summary row and rereads the saved
                    // band: "1800 Mhz" gives the lock icon and "LTE 1800 Mhz", while null or
                    // "Automatic" gives the unlock icon and "Automatic".
                    if (bandLockingLayout.getVisibility() == View.VISIBLE) {
                        bandDropdownButton.setImageResource(R.drawable.back_white);
                        bandDropdownButton.setRotation(270);
                        bandLockingLayout.setVisibility(View.GONE);
                        defaultBandLayout.setVisibility(View.VISIBLE);
                        defaultBand = loadSavedBand();
                        Log.d(tag, "Default Band: "+defaultBand);
                        if (defaultBand!= null && !defaultBand.equalsIgnoreCase("Automatic")) {
                            bandLockUnlockIcon.setImageResource(R.drawable.lock);
                            defaultBandText.setText("LTE "+defaultBand);
                        }else {
                            bandLockUnlockIcon.setImageResource(R.drawable.qual_icd_unlock);
                            defaultBandText.setText("Automatic");
                        }
                    }
                    else {

                        // Expanding swaps the summary row for the radio list and turns the same
                        // arrow image from 270 to 90 degrees.
                        bandLockingLayout.setVisibility(View.VISIBLE);
                        defaultBandLayout.setVisibility(View.GONE);
                        bandDropdownButton.setImageResource(R.drawable.back_white);
                        bandDropdownButton.setRotation(90);
                    }
                }else{
                    Toast.makeText(context,"This feature is not compatible",Toast.LENGTH_SHORT).show();
                }


                Log.d(tag,"arrow Clicked");
            }
        });

        bandRadioGroup = (RadioGroup) findViewById(R.id.rgroup_band);
        bandRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each band id sends its byte list and saves its label; while initialized is true
                // the broadcast is skipped but the label is still saved. An unknown id does
                // nothing.
                switch (checkedId) {
                    case R.id.eight_hundred_mhz:
                        sendBandLockBroadcast(new byte[]{0x05});//850
                        saveBand("850 Mhz");
                        Log.d(tag, "changeBand() and selectedBand:850 Mhz");
                        break;
                    case R.id.eighteen_hundred_mhz:
                        sendBandLockBroadcast(new byte[]{0x03});// for 1800 Mhz
                        saveBand("1800 Mhz");
                        Log.d(tag, "changeBand() and selectedBand:1800 Mhz");
                        break;
                    case R.id.twenty_three_hundred_mhz:
                        sendBandLockBroadcast(new byte[]{0x28});// for 2300
                        saveBand("2300 Mhz");
                        Log.d(tag, "changeBand() and selectedBand:2300 Mhz");
                        break;
                    // Automatic saves before sending and passes both the 1800 and 2300 bytes, per
                    // the comment, instead of a single one.
                    case R.id.automatic:
                        saveBand("Automatic");
                        Log.d(tag, "changeBand() and selectedBand:Automatic");
                        sendBandLockBroadcast(new byte[]{0x03, 0x28});// for auto 1800 and 2300
                        break;
                    default:
                        break;
                }
            }
        });

        setupActionBar("Device Lock");
        // Must run after the radio listener is set, because checking the saved button calls that
        // listener.
        restoreSelectedBand();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and the preferences opened before initViews, which looks up views
        // and reads the saved band.
        setContentView(R.layout.layout_device_lock_page);
        context = this;
        sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        Log.d(tag,"Oncreae of lock Settings");
        initViews();
    }

    public void sendBandLockBroadcast(byte[] bandsList) {
        // While the saved band is being restored, neither the broadcast nor the dialog happens.
        if (!initialized) {
            IntentFilter intentFilter = new IntentFilter("lte.band.preference.setting");
            Intent intent = new Intent("lte.band.preference.setting");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle extra = new Bundle();
            extra.putByteArray("band_list", bandsList);
            intent.putExtras(extra);
            // Sticky broadcast for the current user with the bytes under "band_list", so a
            // receiver registered later for this action can still get the last one sent.
            sendStickyBroadcastAsUser(intent, android.os.Process.myUserHandle());
            Log.d(tag, "Band Locked successfully");
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themeWrapper);
            // The dialog cannot be dismissed by back or an outside tap; its OK handler does
            // nothing beyond the dialog closing.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("Please Reboot your Phone");

            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    public final void restoreSelectedBand() {
            defaultBand = loadSavedBand();
            Log.d(tag, "default band"+initialized);
            if (defaultBand != null) {
                Log.d(tag, "default band inside ");
                // Labels are matched, ignoring case, against the four strings saveBand writes; a
                // null or unmatched label checks no button here.
                if ("Automatic".equalsIgnoreCase(defaultBand)) {
                    bandRadioGroup.check(R.id.automatic);
                } else if ("850 Mhz".equalsIgnoreCase(defaultBand)) {
                    bandRadioGroup.check(R.id.eight_hundred_mhz);
                } else if ("1800 Mhz".equalsIgnoreCase(defaultBand)) {
                    bandRadioGroup.check(R.id.eighteen_hundred_mhz);
                } else if ("2300 Mhz".equalsIgnoreCase(defaultBand)) {
                    bandRadioGroup.check(R.id.twenty_three_hundred_mhz);
                }
            }
            // Cleared whether or not a band was found, so from here on each radio change sends a
            // broadcast.
            initialized = false;
    }

}

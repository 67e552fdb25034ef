/*
 * Battery broadcasts are decoded by the inner receiver into the public charging, plug-type and
 * voltage fields of a result object, which other code then reads.
 */
package com.welvador.passivesdk.indoorOutdoorDetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class ChargingStateResult {

    public int voltage;

    public int plugType;
    public boolean charging = false;
    public boolean acPlugged = false;
    public boolean usbPlugged = false;
    public boolean wirelessPlugged=false;

    /**
     * @see "BatteryManager.EXTRA_VOLTAGE"
     * @see "BatteryManager.EXTRA_PLUGGED"
     * @see "BatteryManager.BATTERY_STATUS_CHARGING"  and "BatteryManager.BATTERY_STATUS_FULL"
     */
    public class PowerConnectionReceiver extends BroadcastReceiver {

        /**
         * Must be assigned before the first broadcast arrives, because onReceive writes into it
         * without a null check.
         */
        public ChargingStateResult stateResult;

        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery also counts as charging; a missing status extra yields -1, so
            // charging becomes false.
            stateResult.charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            // With no plug extra, -1 leaves all three plug flags false.
            stateResult.plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            stateResult.usbPlugged = stateResult.plugType == BatteryManager.BATTERY_PLUGGED_USB;
            stateResult.acPlugged = stateResult.plugType == BatteryManager.BATTERY_PLUGGED_AC;
            stateResult.wirelessPlugged= stateResult.plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            // Stays -1 when the broadcast carries no voltage.
            stateResult.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        }
    }
}

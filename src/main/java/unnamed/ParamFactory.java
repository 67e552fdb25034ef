package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welvador.passivesdk.holders.BatteryParams;
import com.welvador.passivesdk.holders.DeviceParams;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.NeighbourInfoParams;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;
import com.welvador.passivesdk.holders.WifiParams;

/**
 * Builds the parts of one passive capture: the network of the moment, a record holding the
 * device, battery, location and Wi-Fi state, and the neighbour cells.
 */
public class ParamFactory {

    /**
     * The serving network. A capture made on a network switch reads the cell as a connection
     * change, which lets NetworkParamProvider keep the cell in PassiveDatabaseHelper.
     */
    public static SdkNetworkParamHolder createNetworkParams(Context context, Long triggerTime, String networkState, String trigger) {
        boolean connectionChange = "Network Switch".equalsIgnoreCase(trigger);
        SdkNetworkParamHolder params = NetworkParamProvider.getInstance(context)
                .getNetworkParameters(networkState, PassiveSettings.getInstance(context).isDualSim(), connectionChange);
        if (params != null) {
            params.setCapturedOn(triggerTime);
            params.setGPSEnabled(NetworkInfoCollector.getInstance(context).isLocationEnabled());
            params.setConnectionType(NetworkInfoCollector.getInstance(context).getConnectionType(networkState));
        }
        return params;
    }

    public static NetworkReporter createRecord(Context context, Long triggerTime, String networkState, Location location, String trigger) {
        NetworkReporter record = new NetworkReporter();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        record.setRadioType(telephony == null ? null : telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? "CDMA" : "GSM");
        record.deviceParams = createDeviceParams(context);
        record.batteryParams = createBatteryParams(context);
        record.locationParams = createLocationParams(location);
        record.wifiParams = createWifiParams(context, networkState);
        return record;
    }

    public static NeighbourInfoParams createNeighbourParams(Context context, String networkState, Integer pci) {
        NeighbourInfoParams params = new NeighbourInfoParams();
        NeighbourCellReader reader = NeighbourCellReader.getInstance(context);
        if ("2G".equalsIgnoreCase(networkState)) {
            params.setNeighbourCellHolders(reader.getNeighbourCellInfoGsm(networkState));
        } else if ("3G".equalsIgnoreCase(networkState)) {
            params.setNeighbourCellHolders(reader.getNeighbourCellInfoWcdma(networkState));
        } else {
            params.setNeighbourCellHolders(reader.getNeighbourCellInfoLte(networkState, pci));
        }
        return params;
    }

    public static DeviceParams createDeviceParams(Context context) {
        PassiveSettings settings = PassiveSettings.getInstance(context);
        DeviceParams device = new DeviceParams();
        device.setMake(Build.MANUFACTURER);
        device.setModel(Build.MODEL);
        device.setDeviceOS("Android " + Build.VERSION.RELEASE);
        device.setBuildNumber(Build.DISPLAY);
        device.setBasebandVersion(Build.getRadioVersion());
        device.setFingerprint(Build.FINGERPRINT);
        device.setVersionName(PassiveSdkManager.getInstance(context).getVersionName());
        device.setModuleName(PassiveSdkManager.getAppName(context));
        device.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.setAdvertiseId(settings.getAdvertiseId());
        device.setImei(settings.getImei());
        device.setImsi(settings.getImsi());
        device.setIsdualSimCardReady(String.valueOf(settings.isDualSim()));
        device.setIsFlightMode(String.valueOf(PassiveSdkManager.getInstance(context).isAirplaneModeOn()));
        device.setBarometerReading(BarometerReader.getInstance(context).getHeightJson());
        if (SensorHub.getInstance(context).sensorService != null) {
            device.setLightReadingValue(SensorHub.getInstance(context).getData());
        }
        device.setDataUsage((TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()) / 1024 + " KB");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        device.setMemoryUsage((memory.totalMem - memory.availMem) / 1024 + "K");
        return device;
    }

    public static BatteryParams createBatteryParams(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        BatteryInfo info = BatteryInfo.getInstance();
        BatteryParams params = new BatteryParams();
        params.setBatteryLevel(info.getBatteryLevel(battery));
        params.setChargingStatus(info.isCharging(battery));
        params.setChargerType(info.getChargerType(context));
        Float voltage = info.getBatteryVoltage(battery);
        params.setBatteryVoltage(voltage == null ? null : voltage + " V");
        Float temperature = info.getBatteryTemperature(battery);
        params.setBatteryTemperature(temperature == null ? null : temperature + " C");
        params.setPlugStatus(info.isCharging(battery) ? "Connected" : "Disconnected");
        return params;
    }

    public static LocationParams createLocationParams(Location location) {
        if (location == null) {
            return null;
        }
        LocationParams params = new LocationParams();
        params.setLatitude(location.getLatitude());
        params.setLongitude(location.getLongitude());
        params.setAltitude(location.getAltitude());
        params.setAccuracy(location.getAccuracy());
        params.setBearing(location.getBearing());
        params.setSpeed(location.getSpeed());
        params.setTime(location.getTime());
        params.setProvider(location.getProvider());
        if (location.getExtras() != null) {
            params.setSatellitesCount(location.getExtras().getInt("satellites"));
        }
        return params;
    }

    public static WifiParams createWifiParams(Context context, String networkState) {
        if (!"WiFi".equalsIgnoreCase(networkState)) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null) {
            return null;
        }
        WifiParams params = new WifiParams();
        params.setSsid(info.getSSID() == null ? null : info.getSSID().replace("\"", ""));
        params.setBssid(info.getBSSID());
        params.setRssi(info.getRssi());
        params.setFrequency(info.getFrequency());
        params.setChannel(AppUtils.getWifiChannel(info.getFrequency()));
        params.setMacAddress(info.getMacAddress());
        params.setNetworkTypeWhenWifi(NetworkInfoCollector.getInstance(context).getCurrentNetworkType());
        return params;
    }
}

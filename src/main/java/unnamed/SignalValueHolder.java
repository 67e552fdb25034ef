package unnamed;

/**
 * Last Wi-Fi reading taken by WifiHelper: the SNR (dB) and the SSID. The screens read the SNR
 * under several names (value, snrValue, latestValue, lastSignal, wifiSnr); update sets them all.
 */
public class SignalValueHolder {
    public static Double wifiSnr;
    public static Double value;
    public static Double snrValue;
    public static Double latestValue;
    public static Double lastSignal;
    public static String wifiName;

    public static synchronized void update(Double snr, String ssid) {
        wifiSnr = snr;
        value = snr;
        snrValue = snr;
        latestValue = snr;
        lastSignal = snr;
        wifiName = ssid;
    }
}

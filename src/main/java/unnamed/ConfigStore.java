package unnamed;

/** The analyzer's start configuration: whether Wi-Fi was on when it opened. */
public class ConfigStore {
    public final boolean wifiEnabled;

    public ConfigStore(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }
}

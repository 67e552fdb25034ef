package unnamed;

/**
 * Logcat logger of the device-information readers: AppLogger3's levels under this name.
 */
public class LogUtil extends AppLogger3 {
}

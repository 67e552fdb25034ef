package unnamed;

/**
 * Logcat logger of the network and signal readers: AppLogger3's levels under this name.
 */
public class AppLogger2 extends AppLogger3 {
}

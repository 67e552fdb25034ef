package unnamed;

/**
 * Logs sync events to logcat: AppLogger3's levels under this name.
 */
public class EventLog extends AppLogger3 {
}

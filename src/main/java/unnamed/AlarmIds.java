package unnamed;

/**
 * Request codes of the two daily work-order alarms (FixTimeAlarmReciver). The primary/secondary
 * names and the first/second names are the same two alarms.
 */
public class AlarmIds {
    public static final int primaryAlarmId = 1001;
    public static final int secondaryAlarmId = 1002;
    public static final int firstAlarmId = primaryAlarmId;
    public static final int secondAlarmId = secondaryAlarmId;
}

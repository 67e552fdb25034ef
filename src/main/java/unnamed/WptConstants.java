package unnamed;

/**
 * The two daily work-order fetch alarms of FixTimeAlarmReciver: hour of the day and request code
 * (the same request codes that AccountsActivity and RecipeDownloadTask cancel).
 */
public interface WptConstants {
    int FIRST_FIXED_TIME = 12;
    int SECOND_FIXED_TIME = 20;
    int FIRST_FIXED_TIME_REQUEST_CODE = AlarmIds.firstAlarmId;
    int SECOND_FIXED_TIME_REQUEST_CODE = AlarmIds.secondAlarmId;
}

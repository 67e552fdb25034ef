/*
 * Provides date arithmetic and formatting, alarm and job scheduling through AlarmManager and
 * JobScheduler, lookup of result CSV files under the app's files directory, and upload of those
 * files through ServerClient. Most instance methods use the Context held by the lazily created
 * shared instance, and adjustAlarmStartDate chains formatYear, formatMonth and formatDayOfMonth
 * into setCalendarTime to rebuild a calendar. The file lookups carry state into later calls:
 * findAdHocCsvFile and findCsvFile record the matched file in adHocFilePath and adHocFileName, and
 * syncAdHocFiles depends on that by calling findAdHocCsvFile before it passes those fields to
 * uploadFile.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.welvador.nvengineer.wpt.services.WptPopUpService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the Context given at construction for system services, preferences and the files
 * directory; the cancel methods and syncAdHocFiles also take a context parameter, which shadows
 * this field inside them.
 */
public class WorkOrderUtil {
    /**
     * Set only by findAdHocCsvFile on a match, to the folder path plus the file name; a failed
     * lookup does not clear it, so it keeps the last match.
     */
    public String adHocFilePath = null;
    /**
     * Written on a match by both findAdHocCsvFile and findCsvFile, so whichever of them matched
     * last decides its value.
     */
    public String adHocFileName = null;
    /**
     * Created on the first getInstance call and kept for the life of the process, holding that
     * first caller's context.
     */
    public static WorkOrderUtil instance;
    public Context context;
    /**
     * Null until findCsvFile assigns it the preferences file it writes to.
     */
    public SharedPreferences prefs;

    public static final String TAG = "pw1";

    public WorkOrderUtil(Context context) {
        this.context = context;
    }

    /**
     * The context argument is used only when no instance exists yet; every later call returns the
     * same object, whatever context it passes.
     */
    public static WorkOrderUtil getInstance(Context context) {
        // This local TAG shadows the class constant, so the method logs under its own name.
        final String TAG = "WorkOrderUtil";

        if (instance == null) {
            AppLogger.debug(TAG, "getInstance new instance");
            instance = new WorkOrderUtil(context);
        }

        return instance;
    }

    /**
     * Takes the current instant in the default time zone and zeroes the time fields, giving
     * 00:00:00.000 of today as epoch milliseconds.
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);  // 00 AM/PM -------- 12
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Truncates fromDate to 00:00:00.000 of its own day in the default time zone; year, month and
     * day are read and written back unchanged, so only the time fields change.
     */
    public long getStartOfDayMillis(long fromDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fromDate);

        int month = calendar.get(Calendar.MONTH);
        int fromyear = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.YEAR, fromyear);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);  // 00 AM/PM -------- 12
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        AppLogger.debug(TAG, "getStartDate " + calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }

    /**
     * Takes any id and does nothing with it.
     */
    public void handleEvent(int id) {

    }

    /**
     * Whole hours, truncated toward zero: 7265 seconds gives 7265 / 3600 = 2. A null duration
     * gives null.
     */
    public static Integer secondsToHours(Long duration) {
        Integer hours = null;
        if (duration != null) {
            hours = (int) (duration / 3600);
        }
        AppLogger.debug(TAG, "getTimeInHours " + hours);
        return hours;
    }

    /**
     * Minutes past the last whole hour: 7265 % 3600 = 65, and 65 / 60 = 1. Java's % keeps the
     * sign, so -65 gives -1. A null duration gives null.
     */
    public static Integer getMinutesOfHour(Long duration) {
        Integer minutes = null;
        if (duration != null) {
            minutes = (int) ((duration % 3600) / 60);
        }
        return minutes;

    }

    /**
     * Float division keeps the fraction: 5400 gives 1.5. A null duration gives null.
     */
    public Float secondsToHoursFloat(Float duration) {
        Float hours = null;
        if (duration != null) {
            hours = (duration / 3600);
        }
        AppLogger.debug(TAG, "getTimeInHours " + hours);
        return hours;
    }

    /**
     * FLAG_NO_CREATE only looks up an existing service or broadcast PendingIntent with this request code and an
     * equal Intent (extras are not compared), so the lookup never creates one. Any exception is
     * logged and reported as not set.
     */
    public boolean isAlarmAlreadySet(final Integer reqCode, Intent intent) {
        final String TAG = "isAlarmAlreadySet";
        boolean alarmUp = false;
        try {
            // From API 31 a PendingIntent call must state its mutability, so FLAG_IMMUTABLE is
            // added there; older levels pass FLAG_NO_CREATE alone.
            int lookupFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_NO_CREATE;
            // The service slot is checked first and the broadcast slot only if that one is empty;
            // a match of either kind for this code and intent counts as set.
            alarmUp = (PendingIntent.getService(context, reqCode, intent, lookupFlags) != null
                    || PendingIntent.getBroadcast(context, reqCode, intent, lookupFlags) != null);

            if (alarmUp) {
                AppLogger.debug(TAG, "Alarm already set alarmId:" + reqCode);
            } else {
                AppLogger.debug(TAG, "Alarm not set alarmId:" + reqCode);
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, "alarmId:" + reqCode);
            AppLogger.debug(TAG, "Exception" + e.getMessage());
        }
        return alarmUp;
    }

    /**
     * Registers a one-shot broadcast alarm under alarmId for calendar's time, unless a matching
     * PendingIntent is already registered.
     */
    public void scheduleAlarm(final Integer alarmId, Intent alarmIntent,
                              Calendar calendar) {
        WorkOrderUtil workOrderUtil = WorkOrderUtil.getInstance(context);
        // The existence check goes through the shared instance, so it uses that instance's context
        // and not necessarily this one's.
        if (workOrderUtil.isAlarmAlreadySet(alarmId, alarmIntent)) {
            // Returning here leaves an existing alarm on its original trigger time;
            // cancelBroadcastAlarm must run first for a new time to take effect.
            return;
        }
        PendingIntent pendingIntent;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, 0);
        }

        // From API 23 the alarm fires once at the exact time, even in Doze. Below that it becomes
        // an inexact repeating alarm every 86,400,000 ms (one day), starting at the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 86400 * 1000, pendingIntent);
        }
    }


    /**
     * Finishes the running job and schedules jobId again for jobService after delayMillis.
     */
    public void scheduleJob(JobService jobService, JobParameters params, int jobId, Class<?> cls, long delayMillis) {
        // JobScheduler keys pending jobs by id, so a pending job with the same jobId is replaced;
        // cls must be the JobService class that will run it.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(new JobInfo.Builder(jobId, new ComponentName(context, cls))
                .setMinimumLatency(delayMillis).build());
        // The next run is already registered when this runs; false tells the system not to retry
        // the current run, so the newly scheduled job is the only follow-up.
        jobService.jobFinished(params, false);
    }

    /**
     * Gives day, abbreviated month name and year, such as "01 Jan 1970" for 0 in UTC; the month
     * name follows the default locale.
     */
    public String formatDateLong(long date) {
        Date netDate = new Date(date);
        String val = formatWithPattern(netDate, "dd MMM yyyy");
        AppLogger.debug(TAG, "getDateValueIn: " + val);
        return val;
    }

    /**
     * Year, month and day joined by dashes, such as "1970-01-01" for 0 in UTC.
     */
    public String formatDateIso(long date) {
        Date netDate = new Date(date);
        String val = formatWithPattern(netDate, "yyyy-MM-dd");
        AppLogger.debug(TAG, "getDateValue: " + val);
        return val;
    }

    /**
     * Builds a new SimpleDateFormat per call in the default locale and time zone, so concurrent
     * callers never share one, which matters because SimpleDateFormat is not thread-safe.
     */
    public String formatWithPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Two-digit month from 01 to 12, the form setCalendarTime expects for fromMonth.
     */
    public String formatMonth(long date) {
        Date netDate = new Date(date);
        String val = formatWithPattern(netDate, "MM");
        AppLogger.debug(TAG, "getDateValuemonth: " + val);
        return val;
    }

    /**
     * Two-digit day of month, read back by setCalendarTime as fromDay.
     */
    public String formatDayOfMonth(long date) {
        Date netDate = new Date(date);
        String val = formatWithPattern(netDate, "dd");
        AppLogger.debug(TAG, "getDateValueday: " + val);
        return val;
    }

    public String formatYear(long date) {
        Date netDate = new Date(date);
        String val = formatWithPattern(netDate, "yyyy");
        AppLogger.debug(TAG, "getDateValueyear: " + val);
        return val;
    }

    /**
     * 24-hour clock, such as "14:05"; this method builds its own formatter and does not go through
     * formatWithPattern.
     */
    public String formatTime(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date netDate = new Date(date);
        String val = sdf.format(netDate);
        AppLogger.debug(TAG, "getDateValueyear: " + val);
        return val;
    }

    /**
     * Besides returning the text, prints it to standard output.
     */
    public String formatDateTime(long date) {
        Date netDate = new Date(date);

        String dateValue = formatWithPattern(netDate, "dd-MM-yyyy HH:mm:ss");
        System.out.println(dateValue);
        return dateValue;
    }

    /**
     * Overwrites calendar with the given day and time and zeroes seconds and milliseconds. A
     * non-numeric string throws NumberFormatException, and a null hour or minutes throws on
     * unboxing. Calendar is lenient by default, so an hour of -1 resolves to 23:00 on the previous
     * day.
     */
    public void setCalendarTime(Calendar calendar, String fromMonth, String fromYear, String fromDay, Integer hour, Integer minutes) {
        AppLogger.debug(TAG, "Calendar: " + calendar.toString());
        AppLogger.debug(TAG, "fromMonth: " + fromMonth +
                " fromYear: " + fromYear +
                " fromDay: " + fromDay +
                " hour: " + hour +
                " minutes: " + minutes +
                " currentTimeInMillis: " + System.currentTimeMillis());
        calendar.setTimeInMillis(System.currentTimeMillis());
        Integer month = Integer.parseInt(fromMonth); // 0 to 11 -------   1 to 12
        calendar.set(Calendar.YEAR, Integer.parseInt(fromYear));
        calendar.set(Calendar.MONTH, month - 1); // 0 to 11 -------   1 to 12
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.DATE, Integer.parseInt(fromDay));
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves the alarm start date forward by whole days when it already lies in the past
     * (less the busy time) or the task's service status is 1.
     *
     * @param alarmDate          calendar object to adjust
     * @param startDate          start date in milliseconds
     * @param hour               hour of the day
     * @param currentTimeInMills busy time in milliseconds
     * @param busyHour           hours subtracted from hour
     * @param minutes            minute of the hour
     * @param checkTask          WptWorkOrderTask object, may be null
     */
    public void adjustAlarmStartDate(Calendar alarmDate,
                                     long startDate,
                                     Integer hour,
                                     long currentTimeInMills,
                                     Integer busyHour,
                                     Integer minutes, WptWorkOrderTask checkTask) {
        AppLogger.debug(TAG, "startdate: " + startDate +
                " hour: " + hour +
                " busyTime: " + currentTimeInMills +
                " busyHour: " + busyHour +
                " minutes: " + minutes +
                " currentTimeInMillis: " + System.currentTimeMillis());
        if (checkTask != null) {
            AppLogger.debug(TAG, "WptworkorderTask: " + checkTask.toString());
        }

        // Either of two conditions triggers the move: alarmDate lies before now minus
        // currentTimeInMills, or the task's service status is 1. The null check on the status
        // comes first so the comparison never unboxes null.
        if (alarmDate.getTimeInMillis() < (System.currentTimeMillis() - currentTimeInMills) ||
                (checkTask != null &&
                        checkTask.getTaskServiceStatus() != null &&
                        checkTask.getTaskServiceStatus() == 1)) {
            // Days from alarmDate to now, rounded up: an alarm 1.2 days in the past gives a jump
            // of 2. When only the status condition holds and alarmDate is still ahead, diffDays is
            // negative, so an alarm 1.5 days ahead gives ceil(-1.5) = -1.
            double diffDays = (double) (System.currentTimeMillis() - alarmDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            long noOfDaysToJump = (long) Math.ceil(diffDays);
            // The jump is added to startDate, not to alarmDate. Days are counted as fixed
            // 86,400,000 ms spans, so startDate on the 10th with a jump of 2 lands on the 12th.
            long futureTimeMillis = startDate + ((long) noOfDaysToJump * 24 * 60 * 60 * 1000);

            // The future instant is split into year, month and day strings in the default time
            // zone, so that setCalendarTime can rebuild alarmDate from them.
            String futureYear = getInstance(context).formatYear(futureTimeMillis);
            String futureMonth = getInstance(context).formatMonth(futureTimeMillis);
            String futureDay = getInstance(context).formatDayOfMonth(futureTimeMillis);

            // The hour becomes hour minus busyHour: hour 9 and busyHour 1 give 08:mm on the new
            // day. A null hour, busyHour or minutes throws on unboxing.
            getInstance(context).setCalendarTime(alarmDate, futureMonth, futureYear, futureDay, hour - busyHour, minutes);

            AppLogger.debug(TAG, "start date of alarm : " + diffDays + " " + startDate + " " + noOfDaysToJump + " " + alarmDate.getTimeInMillis());
        }
    }

    /**
     * True only while now is strictly before milisec plus timeForValidSync, whatever window is
     * passed: milisec 1000 and window 500 give true until time 1500 and false from 1500 on.
     */
    public boolean isValidForSync(long milisec, long timeForValidSync) {
        final String TAG = "isValidForSync";
        long miliSecAfter30Days = milisec + timeForValidSync;
        Date date = new Date();
        long currentMiliSec = date.getTime();

        AppLogger.debug(TAG, "milisec: " + milisec +
                " timeForValidSync: " + timeForValidSync +
                " miliSecAfter30Days: " + miliSecAfter30Days +
                " currentMiliSec : " + currentMiliSec);
        boolean isValid = false;
        if (currentMiliSec < miliSecAfter30Days) {
            isValid = true;
        }

        AppLogger.debug(TAG, "isValidForSync : " + isValid);
        return isValid;
    }

    /**
     * Day, month and year split by slashes, such as "01/01/1970" for 0 in UTC.
     */
    public String formatDateSlash(long date) {
        Date netDate = new Date(date);
        String val = formatWithPattern(netDate, "dd/MM/yyyy");
        AppLogger.debug(TAG, "getDateValues: " + val);
        return val;
    }


    /**
     * Formats endMillis - startMillis as minutes:seconds. Minutes do not wrap at 60: 125000 ms gives
     * "02:05", and 3725000 ms gives "62:05". A null argument throws on unboxing.
     */
    public String formatElapsedTime(Long startMillis, Long endMillis) {
        long elapsedTime = endMillis - startMillis;
        return String.format(Locale.US, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(elapsedTime),
                TimeUnit.MILLISECONDS.toSeconds(elapsedTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedTime))
        );
    }


    /**
     * Rebuilds a service PendingIntent with the same request code and an equal Intent (component
     * only, no action or extras); AlarmManager.cancel removes any alarm registered with a matching
     * PendingIntent. Without FLAG_NO_CREATE the lookup creates one if none exists, and the final
     * cancel discards it.
     */
    public void cancelTaskSchedularServicesAlarm(Context context, int alarmServiceId) {

        Log.d(TAG, "cancelTaskSchedularServicesAlarm alarm " + alarmServiceId);
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent newIntent = new Intent(context, WptTestService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmIntent = PendingIntent.getService(context, alarmServiceId, newIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getService(context, alarmServiceId, newIntent, 0);
        }
        //cancel the existing alarm
        alarmMgr.cancel(alarmIntent);

        //Once the alarm is canceled, the PendingIntent instance should be canceled as well
        alarmIntent.cancel();

    }

    /**
     * Same steps as cancelTaskSchedularServicesAlarm, with the Intent naming the popup service
     * class.
     */
    public void cancelPopupServicesAlarm(Context context, int alarmServiceId) {
        Log.d(TAG, "cancelPopupServicesAlarm alarm " + alarmServiceId);
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent newIntent = new Intent(context, WptPopUpService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmIntent = PendingIntent.getService(context, alarmServiceId, newIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getService(context, alarmServiceId, newIntent, 0);
        }
        //cancel the existing alarm
        alarmMgr.cancel(alarmIntent);

        //Once the alarm is canceled, the PendingIntent instance should be canceled as well
        alarmIntent.cancel();

    }


    /**
     * Generic form for any service class cls. The long id is narrowed to int, so ids outside int
     * range wrap: 4294967297 becomes 1.
     */
    public void cancelServicesAlarm(Context context, long alarmServiceId, Class<?> cls) {
        AppLogger.debug(TAG, "cancelServicesAlarm alarmId " + alarmServiceId);
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent newIntent = new Intent(context, cls);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmIntent = PendingIntent.getService(context, (int) alarmServiceId, newIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getService(context, (int) alarmServiceId, newIntent, 0);
        }
        //cancel the existing alarm
        alarmMgr.cancel(alarmIntent);

        //Once the alarm is canceled, the PendingIntent instance should be canceled as well
        alarmIntent.cancel();

    }

    /**
     * Broadcast form: it matches only an alarm set with an equal Intent, one naming cls with no
     * action, data or categories, and the same request code. Any exception is printed and not
     * rethrown.
     */
    public void cancelBroadcastAlarm(Context context, long alarmServiceId, Class<?> cls) {
        try {
            AppLogger.debug(TAG, "cancelBroadcastAlarm alarmId " + alarmServiceId);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent newIntent = new Intent(context, cls);
            PendingIntent alarmIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarmIntent = PendingIntent.getBroadcast(context, (int) alarmServiceId, newIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                alarmIntent = PendingIntent.getBroadcast(context, (int) alarmServiceId, newIntent, 0);
            }
            //cancel the existing alarm
            alarmMgr.cancel(alarmIntent);

            //Once the alarm is canceled, the PendingIntent instance should be canceled as well
            alarmIntent.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks in a subfolder of the files directory for a .csv whose name equals, ignoring case, the
     * name built from taskId; taskId 7 gives a name ending "-7.csv". A match fills adHocFilePath
     * and adHocFileName for syncAdHocFiles.
     */
    public boolean findAdHocCsvFile(final Integer taskId) {
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() START");
        String fileName = "NV-WPT-AdHOC-" + taskId + ".csv";
        File logFile;
        final String folderL = "NetVelocityEngineer/WPTAdHocTest";

        try {
            // Both branches resolve to the same folder, since both File constructors join the
            // folder name under the files-directory path.
            if (Build.VERSION.SDK_INT > 28) {
                logFile = new File(context.getFilesDir(), folderL);
            } else {
                String outputFile = context.getFilesDir().toString();
                logFile = new File(outputFile, folderL);
            }

            if (logFile.exists()) {
                // listFiles returns null when the path is not a listable directory; the loop then
                // throws, the exception is logged, and the method returns false.
                File[] files = logFile.listFiles();
                for (File file : files) {
                    String fileNameCheck = file.getName();
                    if (fileNameCheck.endsWith(".csv") && fileNameCheck.equalsIgnoreCase(fileName)) {
                        // A File's string form is its path, so this joins folder path and matched
                        // name with a slash.
                        adHocFilePath = logFile + "/" + fileNameCheck;
                        adHocFileName = fileNameCheck;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getFileNameAdHocCsvSyncFile() Exception: " + e);
        }
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() END");
        return false;
    }

    /**
     * Finds the first WebPerformanceTest*.csv whose name ends in _<taskId>.csv. It saves
     * its full path and name to the "sync_file_name" preferences and sets adHocFileName. If the
     * folder cannot be listed, files is null, and the loop's exception is caught, giving false.
     */
    public boolean findCsvFile(int taskId) {
        AppLogger.debug(TAG, "checkCsvExist() ");
        File logFile;
        String outputFile;
        String folderL = "NetVelocityEngineer/WebPerformance";

        outputFile = context.getFilesDir() + java.io.File.separator + folderL;
        logFile = new File(outputFile);

        File[] files = logFile.listFiles();
        try {

            if (files != null)
                AppLogger.debug(TAG, "checkCsvExist() " + files.length);


            for (int i = 0; i < files.length; i++) {
                String fileNameCheck = files[i].getName();
                AppLogger.debug(TAG, "checkCsvExist() " + fileNameCheck);

                // Both checks are case-sensitive. Because the underscore is part of the suffix,
                // taskId 12 matches a name ending "_12.csv" but not one ending "_112.csv".
                if (fileNameCheck.startsWith("WebPerformanceTest") && fileNameCheck.endsWith("_" + taskId + ".csv")) {

                    adHocFileName = files[i].getName();

                    prefs = context.getSharedPreferences(
                            "sync_file_name", Context.MODE_PRIVATE);
                    AppLogger.debug(TAG, prefs + "");
                    SharedPreferences.Editor editor = prefs.edit();
                    AppLogger.debug(TAG, editor + "");
                    // Writes the full path under "_zipFile" and the bare name under
                    // "zip_file_name".
                    editor.putString("_zipFile", outputFile + "/" + adHocFileName);
                    editor.putString("zip_file_name", adHocFileName);
                    editor.apply();
                    editor.commit();

                    return true;
                }
            }

        } catch (Exception e) {
            AppLogger.debug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }


        return false;
    }


    /**
     * Runs findAdHocCsvFile first so the two ad-hoc fields hold the file to send, then uploads it
     * to a fixed REST path on ApiUrls.combinedHost as an ad-hoc upload with gzip conversion and no
     * request id. It returns the server response, or null when no file matched, taskId is 0, or
     * the upload gave null.
     */
    public String syncAdHocFiles(final Integer taskId, Context context) {
        boolean checkGzipOnly = findAdHocCsvFile(taskId);
        AppLogger.debug(TAG, "inside syncFiles checkZipOnly is= " + checkGzipOnly);
        String response = null;
        if (checkGzipOnly && taskId != 0) {
            response = uploadFile(ApiUrls.combinedHost + "/rest/TestResult/syncWPTestData", adHocFilePath, adHocFileName, true, null, true);
            if (response != null) {
                AppLogger.debug(TAG, "call from else response-" + response);
                return response;
            }
        }
        return null;
    }

    /**
     * Uploads the file at pathToFile to uploadPath under fileName, with spaces in the
     * name replaced by underscores.
     */
    public String uploadFile(String uploadPath, String pathToFile,
                              String fileName, boolean isAdHoc, Integer reqId, boolean convertToGzip) {

        String retval = null;

        // When the name or the path is null, nothing is sent and null is returned.
        if (fileName != null && pathToFile != null
        ) {
            // Only spaces are replaced: "run 1.csv" becomes "run_1.csv".
            fileName = fileName.replaceAll(" ", "_");
            AppLogger.debug(TAG, "uploadFile():url:" + uploadPath + " and filepath:" + pathToFile + " and file name:" + fileName);
            // Ad-hoc uploads go out without a token. Other uploads send AppConfig's OID token and
            // return null, skipping the upload, when that token's value is null.
            if (isAdHoc) {
                retval = new ServerClient(context).uploadFileWithDetails(uploadPath,
                        pathToFile, fileName, null, isAdHoc, reqId, convertToGzip);
            } else {
                if (AppConfig.getInstance(context).getTokenForOid().getToken() != null) {
                    retval = new ServerClient(context).uploadFileWithDetails(uploadPath,
                            pathToFile, fileName,
                            AppConfig.getInstance(context).getTokenForOid(), isAdHoc, reqId, convertToGzip);
                }
            }

        }
        return retval;
    }

}

/*
 * Static logging helper that sends messages to Android logcat and, optionally, to a text file,
 * each path switched by a public static flag. Info and error messages, and logErrorAndWrite, build
 * a line with buildLogLine and pass it to writeLine. Debug messages with a Context go through
 * writeToLogFile to appendToFile, which writes to an hourly file under the app's files directory.
 * buildLogLine also records the time in lastLogDate, and appendToFile replaces logFile on each
 * call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    /**
     * The pattern ends at the hour, so appendToFile starts a new file each hour; for example, a
     * message at 14:35 lands in a file named Log_<day-month-year>_14.txt.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH");
    public static String logFolderName = "NetVelocityEngineer";
    public static String fileExtension = ".txt";
    public static String logSubfolderName = "Log files";
    public static String filePrefix = "Log_";
    public static File logFile;
    public static Date lastLogDate;
    public static boolean logcatEnabled;
    public static boolean logToFileEnabled;
    public static boolean logDebugToFileEnabled;

    public static void logInfo(String tag, String logString) {
        if (logcatEnabled) {
            Log.i(tag, logString);
        }

        if (logToFileEnabled) {
            logToFile("I", tag, logString);
        }
    }

    public static  void logError(String tag, String logString, Context context) {
        if (logcatEnabled) {
            Log.e(tag, logString);
        }

        if (logToFileEnabled) {
            logToFile("D", tag, logString);
        }
    }

    public static  void logDebug(String tag, String logString, Context context) {
        if (logcatEnabled) {
            // Any Exception or Error from logcat or from file writing is swallowed, so a debug
            // call does not throw to its caller.
            try {
                Log.d(tag, logString);
            } catch (Exception e) {

            } catch (Error error) {

            }
        }
        if (logDebugToFileEnabled) {
            try {
                writeToLogFile("D", tag, logString, context);
            } catch (Exception e) {

            } catch (Error error) {

            }
        }
    }

    public static void logErrorAndWrite(String tag, String logString) {
        // Unlike the other methods, the logcat output here ignores logcatEnabled.
        Log.e(tag, logString);
        String timestamp = buildLogLine("E", tag, logString);

        if (logToFileEnabled) {
            writeLine(timestamp);
        }
    }

    public static String buildLogLine(String type, String tag, String logString) {
        lastLogDate = new Date();
        // Example: type "I", tag "Net" and message "ok" give "<date-hour> I/Net-ok".
        return dateFormat.format(lastLogDate) + " " + type + "/" + tag + "-" + logString;
    }

    public static void logToFile(String type, String tag, String logString) {
        String timestamp = buildLogLine(type, tag, logString);
        writeLine(timestamp);
    }

    public static void writeToLogFile(String type, String tag, String logString, Context context) {
        try {
            String timestamp = buildLogLine(type, tag, logString);
            appendToFile(timestamp, context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        }

    }

    public static void writeLine(String line) {
        // intentionally does nothing
    }

    public static void appendToFile(String line, Context context) {
        try {
            // The path is the app files directory, then logFolderName, then logSubfolderName;
            // mkdirs runs only for a missing folder.
            String rootPath = context.getFilesDir().toString();
            File folder = new File(rootPath, logFolderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File subFolder = new File(folder, logSubfolderName);
            if (!subFolder.exists()) {
                subFolder.mkdirs();
            }
            try {
                Date date = new Date();
                String dateString = dateFormat.format(date);

                logFile = new File(subFolder, filePrefix + dateString + fileExtension);
            } catch (Exception ex) {

            } catch (Error er) {

            }
            try {
                if (logFile != null && !logFile.exists())
                    logFile.createNewFile();

            } catch (Exception e) {

            } catch (Error error) {

            }
            // logFile stays null only when no name has ever been built, and in that case the line
            // is dropped.
            if (logFile == null) return;
            // true to append to the file
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                buf.write(line);
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (Exception e) {

            } catch (Error e) {

            }

        } catch (Exception ex) {
            // Failures outside the inner blocks, such as a null Context, end here and are reported
            // to logcat.
            Log.e("Log", ex.getMessage());
        }
    }
}

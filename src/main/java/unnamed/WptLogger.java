/*
 * Writes tagged log lines to logcat and, when enabled, appends them to an hourly text file on
 * external storage. Each log method checks fileLoggingEnabled, and formatLogLine stamps the time
 * and builds "time severity/class-message". writeToFile then checks a second switch in
 * FeatureFlags before creating the folders and the file and appending one line. All state is
 * static and shared.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WptLogger {

    public static boolean fileLoggingEnabled = false;
    public static boolean logToLogcat=false;
    public static File logFile = null;
    public static Date lastLogDate = null;

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss");
    /**
     * Gives one file per hour: every line written within the same clock hour lands in the same
     * Log_ file, and a new hour starts a new one.
     */
    public static SimpleDateFormat hourFormat = new SimpleDateFormat("dd-MM-yyyy:HH");

    public static void logDebug(String className, String message){

        if (fileLoggingEnabled) {
            logToFile("D", className, message);
        }
        // Debug lines reach logcat through Log.wtf, and only when logToLogcat is set.
        if(logToLogcat)
            Log.wtf( className, message);
    }

    public static void logError(String className, String message){
        if (fileLoggingEnabled) {
            logToFile("E", className, message);
        }
        // Errors always go to logcat, whatever logToLogcat says.
        Log.e( className, message);
    }

    public static String formatLogLine(String severity, String className, String message){
        // As a side effect, records the time of the latest formatted line in lastLogDate.
        lastLogDate = new Date();
        return timestampFormat.format(lastLogDate) + " " + severity + "/" + className + "-" + message;
    }

    public static void logInfo(String className, String message) {
        if (fileLoggingEnabled) {
            logToFile("I", className, message);
        }
        if(logToLogcat)
            Log.i(className, message);

    }
    public static void writeToFile(String message){

        // Writing to a file needs both this flag and fileLoggingEnabled, which the callers check.
        if(!FeatureFlags.getInstance().isFileLoggingEnabled()){
            return;
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File myDirNV = new File(root,"NetVelocityEngineer"+ File.separator+"NVWebPerformanceLogs");
        // The outer directory is made with any missing parents first, so the inner mkdir has a parent.
        if (!myDirNV.exists()) {
            //create outer directory
            myDirNV.mkdirs();
        }
        File myNewFolder = new File(myDirNV,"Log files");

        if (!myNewFolder.exists()) {
            //create inner directory
            myNewFolder.mkdir();
        }

        // A line logged at 14:05 and another at 14:59 share the file named with hour 14.
        logFile = new File(myNewFolder, "Log_" + hourFormat.format(new Date()) + ".txt");

        try
        {

            //If file does not exist, create a new file
            if(!logFile.exists())
                logFile.createNewFile();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        if (logFile == null) {
            return;
        }

        BufferedWriter logWriter = null;
        try {
            // The file is opened in append mode and closed after each message, so earlier lines
            // are kept and every line is flushed at once.
            logWriter = new BufferedWriter(new FileWriter(logFile, true));
            logWriter.write(message);
            logWriter.newLine();
            logWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (logWriter != null) {
                try {
                    logWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logToFile(String severity, String className, String message){
        writeToFile(formatLogLine(severity, className, message));
    }
}

/*
 * Helpers for a drive-test result screen, sharing one context through a lazily created singleton.
 * captureScreen renders a view to a JPEG file in the app's files directory and returns its path,
 * which shareResult then sends with a title chosen from the test type. The two progress methods
 * fill up to eight download or upload bars from throughput lists, finding each bar's id by
 * reflection and mapping values into fixed progress steps. The remaining methods format
 * timestamps, add good/average/bad doughnut charts to frames in a given view, and start a
 * background task that sends history.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ReportHelper {
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    public static ReportHelper instance = null;
    public Context context;
    public final String tag = ReportHelper.class.getSimpleName();

    public ReportHelper(Context context) {
        this.context = context;
    }


    public static ReportHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ReportHelper(context);
        }
        return instance;
    }

    /**
     * Renders the view to a bitmap, encodes it as JPEG into memory, and writes the bytes to a new
     * timestamped file under a Screenshots folder in the files directory.
     */
    public String captureScreen(View v1) {
        AppLogger.log(tag, "captureScreen()");
        // Measuring with UNSPECIFIED lets the view size itself to its content before it is drawn
        // to a bitmap.
        v1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = AppUtils.viewToBitmap(v1);


        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = context.getFilesDir() + File.separator + "NetVelocityEngineer/Screenshots";


        File f = new File(path);
        if (!f.exists())
            f.mkdirs();

        // Quality 100 keeps the highest JPEG quality; the bytes stay in memory until the file
        // write below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File file = null;

        // On API 24 and above, createTempFile adds generated characters to the prefix so names
        // stay unique; older releases use only the timestamp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String imageFileName = "NVQuickDriveTestResult_" + System.currentTimeMillis();
                file = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpeg",         /* suffix */
                        f      /* directory */
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            file = new File(f, "NVQuickDriveTestResult" + "_" + System.currentTimeMillis() + ".jpeg");
        }

        try {

            // If createTempFile failed, file is null here and the exception is caught below, so
            // the method returns null. For a file createTempFile already made, createNewFile
            // returns false and the write goes ahead.
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (file != null)
                file.delete();
            file = null;
        }
        // The bitmap is freed only after compression, because compress still reads its pixels.
        bitmap.recycle();
        Log.d(tag, "capture image end");

        // The returned path is what shareResult expects as its image. It is null when no image
        // could be saved.
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Entry i drives the bar field named "download_progress_bar" plus i + 1 in R.id,
     * found by reflection. An entry with no such field is logged and skipped. A null or empty list
     * resets bars 1 to 8 to zero.
     */
    public void updateDownloadProgress(View view, List<Double> arrayListFileDownloadThr) {

        if (arrayListFileDownloadThr != null && arrayListFileDownloadThr.size() > 0) {
            for (int i = 0; i < arrayListFileDownloadThr.size(); i++) {

                Double progressDownload = arrayListFileDownloadThr.get(i);
                // Any value between 0 and 1 is raised to 1, so a tiny positive throughput still
                // lands in the lowest step (10) instead of truncating to 0.
                if (progressDownload > 0 && progressDownload < 1)
                    progressDownload = 1.0;

                AppLogger.log(tag, "progressDownload  download_progress_bar" + (i + 1) + " " + arrayListFileDownloadThr.size());

                try {
                    java.lang.reflect.Field field = R.id.class.getField("download_progress_bar" + (i + 1));
                    int rowId = (Integer) field.get(null);
                    ProgressBar progressBar = view.findViewById(rowId);

                    if (null != progressBar) {
                        // Maps throughput to fixed steps; 12.5 falls in (10, 20] and gives 50, and
                        // 80 gives 100. Values of 0 or below, or above 100, fall to the last
                        // branch and use their integer part, so 0 sets 0.
                        if (progressDownload > 0 && progressDownload <= 2)
                            progressBar.setProgress(10);
                        else if (progressDownload > 2 && progressDownload <= 5)
                            progressBar.setProgress(15);
                        else if (progressDownload > 5 && progressDownload <= 10)
                            progressBar.setProgress(30);
                        else if (progressDownload > 10 && progressDownload <= 20)
                            progressBar.setProgress(50);
                        else if (progressDownload > 20 && progressDownload <= 30)
                            progressBar.setProgress(65);
                        else if (progressDownload > 30 && progressDownload <= 50)
                            progressBar.setProgress(75);
                        else if (progressDownload > 50 && progressDownload <= 75)
                            progressBar.setProgress(85);
                        else if (progressDownload > 75 && progressDownload <= 100)
                            progressBar.setProgress(100);
                        else
                            progressBar.setProgress(progressDownload.intValue());
                    }
                } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < 8; i++) {
                try {
                    java.lang.reflect.Field field = R.id.class.getField("download_progress_bar" + (i + 1));
                    int rowId = (Integer) field.get(null);
                    ProgressBar progressBar = view.findViewById(rowId);
                    progressBar.setProgress(0);
                } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Works like updateDownloadProgress, but on the bars named "upload_progress_bar" plus a number
     * and without the per-entry log line.
     */
    public void updateUploadProgress(View view, List<Double> arrayListFileUploadThr) {
        if (arrayListFileUploadThr != null && arrayListFileUploadThr.size() > 0) {
            for (int i = 0; i < arrayListFileUploadThr.size(); i++) {
                Double progressUpload = arrayListFileUploadThr.get(i);
                if (progressUpload > 0 && progressUpload < 1)
                    progressUpload = 1.0;

                try {
                    java.lang.reflect.Field field = R.id.class.getField("upload_progress_bar" + (i + 1));
                    int rowId = (Integer) field.get(null);
                    ProgressBar progressBar = view.findViewById(rowId);
                    if (null != progressBar) {
                        // Uses the same step table as the download bars, so equal values give
                        // equal progress on both sides.
                        if (progressUpload > 0 && progressUpload <= 2)
                            progressBar.setProgress(10);
                        else if (progressUpload > 2 && progressUpload <= 5)
                            progressBar.setProgress(15);
                        else if (progressUpload > 5 && progressUpload <= 10)
                            progressBar.setProgress(30);
                        else if (progressUpload > 10 && progressUpload <= 20)
                            progressBar.setProgress(50);
                        else if (progressUpload > 20 && progressUpload <= 30)
                            progressBar.setProgress(65);
                        else if (progressUpload > 30 && progressUpload <= 50)
                            progressBar.setProgress(75);
                        else if (progressUpload > 50 && progressUpload <= 75)
                            progressBar.setProgress(85);
                        else if (progressUpload > 75 && progressUpload <= 100)
                            progressBar.setProgress(100);
                        else
                            progressBar.setProgress(progressUpload.intValue());
                    }
                } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // With no data, the eight upload bars are reset to zero.
            for (int i = 0; i < 8; i++) {
                try {
                    java.lang.reflect.Field field = R.id.class.getField("upload_progress_bar" + (i + 1));
                    int rowId = (Integer) field.get(null);
                    ProgressBar progressBar = view.findViewById(rowId);
                    progressBar.setProgress(0);
                } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Swaps lowercase "a.m." and "p.m." markers from the formatted date for "AM" and "PM", so
     * "10:15 a.m." becomes "10:15 AM". If the formatter returns null, the exception is logged and
     * null is returned.
     */
    public String formatTime(Long time) {
        String timeVal;
        timeVal = AppUtils.getFormattedDate(time);
        try {
            if (timeVal.contains("a.m.")) {
                timeVal = timeVal.replace("a.m.", "AM");
            }
            if (timeVal.contains("p.m.")) {
                timeVal = timeVal.replace("p.m.", "PM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeVal;
    }

    /**
     * Values and labels line up by index as good, average and bad. Each call adds a new chart view
     * to the frame, so calling twice leaves two charts there.
     */
    public void showRsrpChart(Context context, View v, int rsrpGoodCount, int rsrpAvergeCount, int rsrpBadCount) {
        double[] values = {rsrpGoodCount, rsrpAvergeCount, rsrpBadCount};
        String[] texts = new String[]{"Good", "Avg", "Bad"};

        DoughnutChartView coverage_rsrp_chart = new DoughnutChartView(context);
        View view1 = coverage_rsrp_chart.createChartView(values, texts);
        view1.invalidate();
        FrameLayout chartViewRsrp = v.findViewById(R.id.flDoughnutRsrp);
        chartViewRsrp.addView(view1);
    }

    /**
     * Same as showRsrpChart, but it fills the frame for the SINR chart.
     */
    public void showSinrChart(Context context, View v, int sinrGoodCount, int sinrAvergeCount, int sinrBadCount) {

        double[] values = {sinrGoodCount, sinrAvergeCount, sinrBadCount};
        String[] texts = new String[]{"Good", "Avg", "Bad"};
        DoughnutChartView coverage_sinr_chart = new DoughnutChartView(context);
        View view1 = coverage_sinr_chart.createChartView(values, texts);
        view1.invalidate();
        FrameLayout chartViewSinr = v.findViewById(R.id.flDoughnutSinr);
        chartViewSinr.addView(view1);
    }

    /**
     * Shares the image at path: a type equal to "DataTest", ignoring case, gets the title "Data
     * Test Result", and any other non-null type gets "Coverage Test Result". A null type shares
     * nothing. Exceptions are logged and swallowed.
     */
    public void shareResult(Context context, String path, String mtestType) {

        try {
            Log.d(tag, "capture image");
            if (null != mtestType && mtestType.equalsIgnoreCase("DataTest")) {
                AppUtils.getInstance(context).shareTextAndImage(path, context, "Data Test Result");
            } else {
                if (null != mtestType)
                    AppUtils.getInstance(context).shareTextAndImage(path, context, "Coverage Test Result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands all arguments to a new SendHistoryTask and starts it; any exception from creating or
     * starting it is logged, not rethrown.
     */
    public void sendHistory(LayoutInflater inflater, View view, Context context, boolean isExtraServerTest, QuickDriveHistoryHolder qdHistoryResultHolderArrayList) {
        Log.d("notification", "inside shareRegIdToAppServer");

        try {

            new SendHistoryTask(inflater, view, context, isExtraServerTest, qdHistoryResultHolderArrayList).execute();
        } catch (Exception e) {
            Log.d("exception", e.getMessage() + "");
            e.printStackTrace();
        }
    }

}

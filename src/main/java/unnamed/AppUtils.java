package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrengthNr;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.activity.ServerSelectionActivity;
import com.welvador.nvengineer.beans.CellInfoNeighbour;
import com.welvador.nvengineer.beans.LoginResponseHolder;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.NearestServerHolder;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.beans.response.CombineTestResult;
import com.welvador.nvengineer.customgauge.CustomGauge;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.os.CountDownTimer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvador.nvengineer.beans.request.CombineRequest;
import java.util.HashMap;

/**
 * Helpers shared by the screens and jobs. Most are static; the instance (getInstance) holds the
 * application context and reads and writes the "AppUtils" preferences, where the app keeps its
 * login, server-selection, notification and test-state flags.
 *
 * Signal colours: poor (AppConstants.COLOR_POOR, red), average (amber) or good (green) by the
 * thresholds of each reading; a missing reading (null or the -121 "no value" marker) shows "-"
 * in grey.
 */
public class AppUtils {
    public static final String PREFS = "AppUtils";
    public static final int NO_VALUE = -121;
    public static final int COLOR_NONE = Color.GRAY;

    private static AppUtils instance;
    public static Context appContext;
    public static Boolean isEmulatorCached;
    public static Boolean isEmulatorFlag;
    public static String lastResult;
    /** Reset where the web performance notification count is saved. */
    public static int retryCount;
    /** Reset where the total notification count is saved (saveTotalNotification). */
    public static int totalNotificationRetryCount;

    public Context context;
    public boolean enabled = true;
    private final SharedPreferences prefs;

    AppUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = this.context;
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppUtils getInstance(Context context) {
        if (instance == null) instance = new AppConfig(context);
        return instance;
    }

    // ---- numbers and lists ----

    public static Integer averageOfIntegers(List<Integer> values) {
        if (values == null || values.isEmpty()) return null;
        long sum = 0;
        int n = 0;
        for (Integer v : values) {
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? null : (int) Math.round((double) sum / n);
    }

    public static Integer averageInteger(ArrayList<Integer> values) {
        return averageOfIntegers(values);
    }

    public static Double averageOfDoubles(List<Double> values) {
        if (values == null || values.isEmpty()) return null;
        double sum = 0;
        int n = 0;
        for (Double v : values) {
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? null : sum / n;
    }

    public static Double getAverage(ArrayList<Double> values) {
        return averageOfDoubles(values);
    }

    /** Smallest value of the list (it is sorted in place), null when empty. */
    public static Integer firstValue(List<Integer> values) {
        if (values == null || values.isEmpty()) return null;
        values.removeAll(Collections.singleton(null));
        Collections.sort(values);
        return values.isEmpty() ? null : values.get(0);
    }

    /** Largest value of the list (it is sorted in place), null when empty. */
    public static Integer lastValue(List<Integer> values) {
        if (values == null || values.isEmpty()) return null;
        values.removeAll(Collections.singleton(null));
        Collections.sort(values);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static Double getFirstValue(List<Double> values) {
        if (values == null || values.isEmpty()) return null;
        values.removeAll(Collections.singleton(null));
        Collections.sort(values);
        return values.isEmpty() ? null : values.get(0);
    }

    public static Double getLastValue(List<Double> values) {
        if (values == null || values.isEmpty()) return null;
        values.removeAll(Collections.singleton(null));
        Collections.sort(values);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** part / total as a whole percentage, 0..100 (0 when total is 0 or part is null). */
    public static Integer percent(Integer part, int total) {
        return part == null || total == 0 ? 0 : Math.round(part * 100f / total);
    }

    /** Mean absolute difference between consecutive ping times (ms); 0 for fewer than two. */
    public static double calculateJitter(Double[] times, Double average) {
        if (times == null || times.length < 2) return 0;
        double sum = 0;
        int n = 0;
        for (int i = 1; i < times.length; i++) {
            if (times[i] != null && times[i - 1] != null) {
                sum += Math.abs(times[i] - times[i - 1]);
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    public static String formatOneDecimal(Double value) {
        return value == null ? "-" : String.format(Locale.US, "%.1f", value);
    }

    public static String formatDateByPattern(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getFormattedDate(Long time) {
        return time == null ? "" : formatDateByPattern("dd MMM yyyy, hh:mm a", new Date(time));
    }

    /** Time of day of the given epoch millis, as hh:mm:ss. */
    public static String formatTimeLabel(Long time) {
        return time == null ? "" : formatDateByPattern("HH:mm:ss", new Date(time));
    }

    /** "5 min ago", "3 hrs ago", "2 days ago" for the given epoch millis. */
    public static String getTimesAgo(Long time) {
        if (time == null) return "";
        long diff = Math.max(0, System.currentTimeMillis() - time);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (minutes < 1) return "Just now";
        if (minutes < 60) return minutes + " min ago";
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        if (hours < 24) return hours + (hours == 1 ? " hr ago" : " hrs ago");
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        return days + (days == 1 ? " day ago" : " days ago");
    }

    /** The number of getTimesAgo, with its unit ("min ago", ...) put in the unit view. */
    public static String getTimeAgo(Long time, TextView unitView) {
        String text = getTimesAgo(time);
        int space = text.indexOf(' ');
        if (space < 0 || !Character.isDigit(text.charAt(0))) {
            if (unitView != null) unitView.setText("");
            return text;
        }
        if (unitView != null) unitView.setText(text.substring(space + 1));
        return text.substring(0, space);
    }

    public static String replaceCommasWithSpaces(String value) {
        return value == null ? null : value.replace(",", " ");
    }

    /** A value fit for one CSV field: commas and line breaks become spaces. */
    public static String sanitizeCsvField(String value) {
        return value == null ? null : value.replace(",", " ").replace("\n", " ").replace("\r", " ");
    }

    /** A random text of the given length drawn from the Base64 alphabet (AesGcmHelper's 10-character key). */
    public static String randomBase64(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    /** Wi-Fi channel of a frequency in MHz (2.4, 5 and 6 GHz bands), -1 when unknown. */
    public static int getWifiChannel(int frequency) {
        if (frequency == 2484) return 14;
        if (frequency >= 2412 && frequency < 2484) return (frequency - 2407) / 5;
        if (frequency >= 5160 && frequency <= 5885) return (frequency - 5000) / 5;
        if (frequency >= 5955 && frequency <= 7115) return (frequency - 5950) / 5;
        return -1;
    }

    public static int getNearestServerFrequency(int frequency) {
        return getWifiChannel(frequency);
    }

    /**
     * A part of a cell identity. LTE (28-bit ECI): "EnodeB" is the eNodeB id (upper 20 bits), "CGI"
     * the cell id within it (lower 8 bits). NR (36-bit NCI with a 24-bit gNodeB id): "EnodeB" is the
     * gNodeB id, "CGI" the cell id (lower 12 bits). Returns "-" for a missing id.
     */
    public static String getCellIdComponentLong(Long cellId, String component, String networkType) {
        if (cellId == null || cellId < 0 || cellId == Long.MAX_VALUE || cellId == Integer.MAX_VALUE) return "-";
        boolean nr = "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType);
        int cellBits = nr ? 12 : 8;
        long value = "EnodeB".equalsIgnoreCase(component) ? cellId >> cellBits : cellId & ((1L << cellBits) - 1);
        return String.valueOf(value);
    }

    public static String getCellIdComponentInt(Integer cellId, String component, String networkType) {
        return getCellIdComponentLong(cellId == null ? null : cellId.longValue(), component, networkType);
    }

    /** The eNodeB id of an LTE cell id (the cell id without its low byte). */
    public Integer stripLowByte(Integer cellId) {
        return cellId == null ? null : cellId >> 8;
    }

    /** LTE band of a cell id (NetworkParamHelper.getBandFromCgi); null for a missing id. */
    public static String getBandFromCgi(Integer cellId) {
        return cellId == null ? null : NetworkParamHelper.getBandFromCgi(cellId);
    }

    /**
     * Cell type (cellType true) or UE location (false) read from a cell id the way getBandFromCgi
     * reads its band: a cell whose second-last hex digit is 4 or 5 sits on no macro band, so it is
     * a small cell and the UE is indoor; any other id is a macro cell with the UE outdoor. Ids
     * shorter than five decimal digits give null.
     */
    public static String getUeLocationOrCellType(Integer cellId, boolean cellType) {
        if (cellId == null || Integer.toString(cellId).length() < 5) return null;
        String hex = Integer.toHexString(cellId);
        int digit = Character.getNumericValue(hex.charAt(hex.length() - 2));
        boolean smallCell = digit == 4 || digit == 5;
        if (cellType) return smallCell ? "Small Cell" : "Macro";
        return smallCell ? "Indoor" : "Outdoor";
    }

    public static Float distanceKm(Location from, Location to) {
        if (from == null || to == null) return null;
        return from.distanceTo(to) / 1000f;
    }

    public Double getDistanceInKm(LatLng from, LatLng to) {
        if (from == null || to == null) return null;
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0] / 1000.0;
    }

    /** Metres to kilometres. */
    public static Float convertDistance(Float metres) {
        return metres == null ? 0f : metres / 1000f;
    }

    /** The point half way between two coordinates (where a distance label is placed). */
    public LatLng destinationPoint(Double lat1, Double lon1, Double lat2, Double lon2) {
        if (lat1 == null || lon1 == null || lat2 == null || lon2 == null) return null;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double l1 = Math.toRadians(lon1), dl = Math.toRadians(lon2 - lon1);
        double bx = Math.cos(p2) * Math.cos(dl), by = Math.cos(p2) * Math.sin(dl);
        double lat = Math.atan2(Math.sin(p1) + Math.sin(p2), Math.sqrt((Math.cos(p1) + bx) * (Math.cos(p1) + bx) + by * by));
        double lon = l1 + Math.atan2(by, Math.cos(p1) + bx);
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lon));
    }

    /** Map zoom that shows the whole circle. */
    public static float zoomLevelForCircle(Circle circle) {
        if (circle == null) return 15;
        double scale = (circle.getRadius() + circle.getRadius() / 2) / 500;
        return (float) (16 - Math.log(scale) / Math.log(2));
    }

    /** Index pair from a map with the keys "start" and "end" (null entries when absent). */
    public Integer[] parseIndexPair(Map<String, Integer> map) {
        return map == null ? new Integer[]{null, null} : new Integer[]{map.get("start"), map.get("end")};
    }

    /** Comma-separated numbers to a list (blank or bad entries are skipped). */
    public List<Double> parseDoubleList(String values) {
        List<Double> list = new ArrayList<>();
        if (values == null) return list;
        for (String s : values.replace("[", "").replace("]", "").split(",")) {
            try {
                if (!s.trim().isEmpty()) list.add(Double.parseDouble(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    /** The signal reading that matters for the history row's network: RSRP, RSCP or RxLevel. */
    public static void recordByNetworkType(Integer signal, TestHistory history) {
        String type = history.getType();
        if ("3G".equalsIgnoreCase(type)) history.setAvgRscp(signal);
        else if ("2G".equalsIgnoreCase(type)) history.setAvgRxLevel(signal);
        else history.setAvgRsrp(signal);
    }

    public static Integer getSignalByNetworkType(TestHistory history) {
        if (history == null || history.getType() == null) return null;
        String type = history.getType();
        if (type.equalsIgnoreCase("3G")) return history.getAvgRscp();
        if (type.equalsIgnoreCase("2G")) return history.getAvgRxLevel();
        return history.getAvgRsrp();
    }

    public boolean isValidNrPci(CellIdentityNr identity) {
        return identity != null && identity.getPci() >= 0 && identity.getPci() <= 1007;
    }

    public boolean isValidNrSignal(CellInfoNr cellInfo) {
        if (cellInfo == null) return false;
        int rsrp = ((CellSignalStrengthNr) cellInfo.getCellSignalStrength()).getSsRsrp();
        return rsrp >= -156 && rsrp <= -31;
    }

    // ---- sizes, bitmaps and views ----

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int toScaledPx(int sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Text size (px) that fits the screen: 1/40 of its height. */
    public static int getTextCompatibleHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(12, metrics.heightPixels / 40);
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64Bitmap(String encoded) {
        if (encoded == null || encoded.isEmpty()) return null;
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The picture cut to a circle of the given size (null picture gives null). */
    public static Bitmap createCircularBitmap(int width, int height, Bitmap picture) {
        if (picture == null || width <= 0 || height <= 0) return null;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, null, new Rect(0, 0, width, height), paint);
        return out;
    }

    public static Bitmap viewToBitmap(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the view as a PNG in the app's files and returns its path (null on failure). */
    public static String saveScreenshot(View view, Context context) {
        File file = new File(context.getFilesDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            viewToBitmap(view).compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            AppLogger.e("AppUtils", "saveScreenshot() " + e.getMessage());
            return null;
        }
    }

    /** Text marker icon for the map (distance labels). */
    public BitmapDescriptor createMarkerIcon(String text, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(toScaledPx(12, context));
        paint.setColor(color);
        int width = (int) paint.measureText(text) + 8;
        int height = (int) (paint.getTextSize() * 1.4f);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 4, paint.getTextSize(), paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /** Moves the map's my-location button to the bottom right of the map. */
    public void adjustMapLocationButton(SupportMapFragment mapFragment, Context context) {
        View mapView = mapFragment != null ? mapFragment.getView() : null;
        View button = mapView != null ? mapView.findViewWithTag("GoogleMapMyLocationButton") : null;
        if (button != null && button.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams) {
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) button.getLayoutParams();
            params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM, android.widget.RelativeLayout.TRUE);
            params.setMargins(0, 0, dpToPx(16, context), dpToPx(16, context));
            button.setLayoutParams(params);
        }
    }

    public static void setupActionBar(Context context, LinearLayout actionBarLayout, String title) {
        if (actionBarLayout == null) return;
        for (int i = 0; i < actionBarLayout.getChildCount(); i++) {
            View child = actionBarLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(title);
                break;
            }
        }
        if (context instanceof Activity) {
            ((Activity) context).setTitle(title);
        }
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** The same for the framework's fragments (the IP tool's screens). */
    public static void replaceFragment(android.app.FragmentManager manager, android.app.Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragmentWithBackStack(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public static void hideSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboard(Context context) {
        hideSoftKeyboard(context);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(Activity activity, String message, boolean finishOnOk) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (d, w) -> {
                    if (finishOnOk) activity.finish();
                }).show();
    }

    /** Asks to open the location (or other) settings; "Gps" opens the location settings. */
    public static void showSettingsDialog(Context context, String message, String type) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("Settings", (d, w) -> context.startActivity(new Intent(
                        "Gps".equalsIgnoreCase(type) ? Settings.ACTION_LOCATION_SOURCE_SETTINGS : Settings.ACTION_SETTINGS)))
                .setNegativeButton("Cancel", null).show();
    }

    public static void refreshLocationSettings(Context context) {
        if (!isLocationModeOn(context)) {
            showSettingsDialog(context, "Please turn on location access.", "Gps");
        }
    }

    public static void openDataRoamingSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        context.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    /** Shares the image at the path (through the app's FileProvider) with a subject. */
    public void shareTextAndImage(String path, Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_SUBJECT, subject);
        if (path != null) {
            Uri uri = FileProvider.getUriForFile(context, "com.welvador.nvengineer.provider", new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Permissions the IP tool needs. */
    public ArrayList<String> getRequiredPermissions() {
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        list.add(Manifest.permission.READ_PHONE_STATE);
        return list;
    }

    public List<String> getDeniedPermissions(ArrayList<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    public void showPermissionDialog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Permissions are needed for this test. Please allow them in the settings.")
                .setPositiveButton("Settings", (d, w) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("Cancel", null).show();
    }

    // ---- signal colours ----

    /** Colour of a reading: good at or above good, average at or above average, else poor. */
    public static int tierColor(Number value, double good, double average) {
        if (value == null || value.intValue() == NO_VALUE) return COLOR_NONE;
        double v = value.doubleValue();
        return v >= good ? AppConstants.COLOR_GOOD : v >= average ? AppConstants.COLOR_AVERAGE : AppConstants.COLOR_POOR;
    }

    /** Colour of a reading where lower is better (RxQuality 0..7). */
    public static int tierColorLow(Number value, double good, double average) {
        if (value == null || value.intValue() == NO_VALUE) return COLOR_NONE;
        double v = value.doubleValue();
        return v <= good ? AppConstants.COLOR_GOOD : v <= average ? AppConstants.COLOR_AVERAGE : AppConstants.COLOR_POOR;
    }

    public static int rsrpColor(Number v) {
        return tierColor(v, -90, -105);
    }

    public static int rsrqColor(Number v) {
        return tierColor(v, -10, -15);
    }

    public static int sinrColor(Number v) {
        return tierColor(v, 13, 0);
    }

    public static int rssiColor(Number v) {
        return tierColor(v, -65, -85);
    }

    public static int rscpColor(Number v) {
        return tierColor(v, -85, -100);
    }

    public static int ecnoColor(Number v) {
        return tierColor(v, -10, -15);
    }

    public static int rxLevelColor(Number v) {
        return tierColor(v, -75, -95);
    }

    public static int wifiSnrColor(Number v) {
        return tierColor(v, 25, 15);
    }

    private static String text(Number value, String format) {
        if (value == null || value.intValue() == NO_VALUE) return "-";
        return value instanceof Double || value instanceof Float ? String.format(Locale.US, format, value.doubleValue()) : String.valueOf(value.intValue());
    }

    private static void valueAndUnit(Number value, TextView valueView, TextView unitView, int color) {
        if (valueView != null) {
            valueView.setText(text(value, "%.1f"));
            valueView.setTextColor(color);
        }
        if (unitView != null) unitView.setTextColor(color);
    }

    private static void valueAndBackground(Number value, TextView valueView, LinearLayout background, int color, boolean shown) {
        if (valueView != null) valueView.setText(shown ? text(value, "%.1f") : "-");
        if (background != null) background.setBackgroundColor(shown ? color : COLOR_NONE);
    }

    public static void setRsrpBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(rsrpColor(value));
    }

    public static void setSignalBackground(Integer value, LinearLayout layout) {
        setRsrpBackground(value, layout);
    }

    public static void setDbmBackground(Integer value, LinearLayout layout) {
        setRsrpBackground(value, layout);
    }

    public static void setRsrqBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(rsrqColor(value));
    }

    public static void setRssiBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(rssiColor(value));
    }

    public static void setWifiRssiBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(tierColor(value, -60, -75));
    }

    public static void setSinrBackground(Double value, LinearLayout layout) {
        layout.setBackgroundColor(sinrColor(value));
    }

    public static void setRscpBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(rscpColor(value));
    }

    public static void setEcNoBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(ecnoColor(value));
    }

    public static void setSnrBackground(Integer value, LinearLayout layout) {
        setEcNoBackground(value, layout);
    }

    public static void setRxLevelBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(rxLevelColor(value));
    }

    /** RxQuality (0 best .. 7 worst). */
    public static void setRangeBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(tierColorLow(value, 3, 5));
    }

    /** Wi-Fi SNR. */
    public static void setLevelBackground(Integer value, LinearLayout layout) {
        layout.setBackgroundColor(wifiSnrColor(value));
    }

    public static void setSignalBackground(Integer rsrp, TextView valueView, LinearLayout layout) {
        valueAndBackground(rsrp, valueView, layout, rsrpColor(rsrp), true);
    }

    public static void setRsrpView(Integer value, TextView valueView, LinearLayout layout) {
        valueAndBackground(value, valueView, layout, rsrpColor(value), true);
    }

    public static void setRscpView(Integer value, TextView valueView, LinearLayout layout) {
        valueAndBackground(value, valueView, layout, rscpColor(value), true);
    }

    public static void setRsrqIndicator(Integer value, TextView valueView, LinearLayout layout) {
        valueAndBackground(value, valueView, layout, rsrqColor(value), true);
    }

    public static void setRssiIndicator(Integer value, TextView valueView, LinearLayout layout) {
        valueAndBackground(value, valueView, layout, rssiColor(value), true);
    }

    public static void setSinrIndicator(Double value, TextView valueView, LinearLayout layout) {
        valueAndBackground(value, valueView, layout, sinrColor(value), true);
    }

    /** 3G Ec/No, shown only when the device is on 3G. */
    public static void setSignalStrengthView(Integer ecno, TextView valueView, LinearLayout layout, boolean shown) {
        valueAndBackground(ecno, valueView, layout, ecnoColor(ecno), shown);
    }

    /** 2G RxQuality, shown only when the device is on 2G. */
    public static void setValueView(Integer rxQuality, TextView valueView, LinearLayout layout, boolean shown) {
        valueAndBackground(rxQuality, valueView, layout, tierColorLow(rxQuality, 3, 5), shown);
    }

    public static void updateRsrpViews(Integer rsrp, TextView valueView, TextView unitView) {
        valueAndUnit(rsrp, valueView, unitView, rsrpColor(rsrp));
    }

    public static void updateRssiViews(Integer rscp, TextView valueView, TextView unitView) {
        valueAndUnit(rscp, valueView, unitView, rscpColor(rscp));
    }

    public static void updateSinrViews(Integer ecno, TextView valueView, TextView unitView) {
        valueAndUnit(ecno, valueView, unitView, ecnoColor(ecno));
    }

    public static void setSinrTextColor(Double sinr, TextView valueView, TextView unitView) {
        valueAndUnit(sinr, valueView, unitView, sinrColor(sinr));
    }

    public static void setRssiTextColor(Integer rxLevel, TextView valueView, TextView unitView) {
        valueAndUnit(rxLevel, valueView, unitView, rxLevelColor(rxLevel));
    }

    public static void setRssiTextColorIfValid(Integer rxQuality, TextView valueView, TextView unitView) {
        if (rxQuality == null || rxQuality < 0 || rxQuality > 7) {
            valueAndUnit(null, valueView, unitView, COLOR_NONE);
        } else {
            valueAndUnit(rxQuality, valueView, unitView, tierColorLow(rxQuality, 3, 5));
        }
    }

    /** LTE RSSI. */
    public static void setRssiColorTiers(int rssi, TextView valueView, TextView unitView) {
        valueAndUnit(rssi, valueView, unitView, rssiColor(rssi));
    }

    /** Wi-Fi SNR. */
    public static void setSnrTextColor(int snr, TextView valueView, TextView unitView) {
        valueAndUnit(snr, valueView, unitView, wifiSnrColor(snr));
    }

    /** Signal in the value and unit views (formatSignal) and the signal icon in the same colour. */
    public static void setNetworkSignalIcon(Integer signal, String type, TextView unitView, TextView valueView, ImageView icon) {
        formatSignal(signal, type, unitView, valueView, null);
        if (icon != null && valueView != null) icon.setColorFilter(valueView.getCurrentTextColor());
    }

    /** Signal of the network type (LTE/NR RSRP, 3G RSCP, 2G RxLevel) in the value and unit views. */
    public static void formatSignal(Integer signal, String type, TextView unitView, TextView valueView, TextView unused) {
        int color = "3G".equalsIgnoreCase(type) ? rscpColor(signal) : "2G".equalsIgnoreCase(type) ? rxLevelColor(signal) : rsrpColor(signal);
        valueAndUnit(signal, valueView, unitView, color);
        if (unitView != null) unitView.setText("dBm");
    }

    public static void setDbmLabel(Integer value, TextView view) {
        view.setText(value == null || value == NO_VALUE ? "-" : value + " dBm");
    }

    public static void setDbmText(Integer value, TextView view) {
        setDbmLabel(value, view);
    }

    public static void setDbText(Integer value, TextView view) {
        view.setText(value == null ? "-" : value + " dB");
    }

    public static void setDbTextUnlessInvalid(Integer value, TextView view) {
        if (value != null && value != NO_VALUE) view.setText(value + " dB");
    }

    public static void setRoundedDbText(Double value, TextView view) {
        view.setText(value == null ? "-" : Math.round(value) + " dB");
    }

    public static void setPreciseDbText(Double value, TextView view) {
        view.setText(value == null ? "-" : String.format(Locale.US, "%.1f dB", value));
    }

    /**
     * Speed thresholds (Mbps) of the network type: LTE/NR 2 and 8 for download, 1 and 4 for upload;
     * 3G 0.5 and 2; 2G and others 0.1 and 0.3.
     */
    public static int speedColor(String networkType, Double rate, boolean download) {
        if (rate == null) return COLOR_NONE;
        double poor, good;
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "4G".equalsIgnoreCase(networkType)
                || "5G".equalsIgnoreCase(networkType) || "WiFi".equalsIgnoreCase(networkType)) {
            poor = download ? 2 : 1;
            good = download ? 8 : 4;
        } else if ("3G".equalsIgnoreCase(networkType)) {
            poor = 0.5;
            good = 2;
        } else {
            poor = 0.1;
            good = 0.3;
        }
        return rate <= poor ? AppConstants.COLOR_POOR : rate <= good ? AppConstants.COLOR_AVERAGE : AppConstants.COLOR_GOOD;
    }

    private static void speedViews(String networkType, TextView valueView, TextView unitView, Double rate, ImageView image, boolean download) {
        int color = speedColor(networkType, rate, download);
        if (valueView != null) {
            valueView.setText(rate == null ? "-" : String.format(Locale.US, "%.2f", rate));
            valueView.setTextColor(color);
        }
        if (unitView != null) unitView.setTextColor(color);
        if (image != null) image.setColorFilter(color);
    }

    public static void setDownloadIndicator(String networkType, TextView valueView, TextView unitView, Double rate, ImageView image, boolean download) {
        speedViews(networkType, valueView, unitView, rate, image, download);
    }

    public static void setUploadIndicator(String networkType, TextView valueView, TextView unitView, Double rate, ImageView image, boolean download) {
        speedViews(networkType, valueView, unitView, rate, image, download);
    }

    /** Download speed in the views and the gauge (value kept within 0..100). */
    public static void updateDownloadGauge(String networkType, Double rate, TextView valueView, TextView unitView, ImageView image, CustomGauge gauge, boolean download) {
        speedViews(networkType, valueView, unitView, rate, image, download);
        if (gauge != null) {
            int color = speedColor(networkType, rate, download);
            gauge.setPointColor(color);
            gauge.setValue(rate == null ? 0 : rate);
        }
    }

    // ---- device and system ----

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isLocationModeOn(Context context) {
        return isLocationEnabled(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        return isPackageInstalled(context, packageName);
    }

    /** Version code of an installed package, null when it is not installed. */
    public static Integer getVersionCode(Context context, String packageName) {
        try {
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        Integer code = getVersionCode(context, context.getPackageName());
        return code == null ? 0 : code;
    }

    public int getPackageVersionCode(String packageName) {
        Integer code = getVersionCode(context, packageName);
        return code == null ? -1 : code;
    }

    public String getPackageVersionName(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppVersionName() {
        return getPackageVersionName(context.getPackageName());
    }

    public String getVersionName() {
        return getAppVersionName();
    }

    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the drive-test app (GeoBond) is running in the foreground. */
    public boolean isDriveAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.startsWith("com.welvador.nvgeobond")) return true;
        }
        return false;
    }

    /** Battery level in percent (-1 when unknown). */
    public int getBatteryLevel() {
        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status == null) return -1;
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** Stores the battery level (getBatteryLevel) for the passive capture. */
    public void readBatteryStatus() {
        prefs.edit().putInt("battery_level", getBatteryLevel()).apply();
    }

    /** Low battery (PassiveDataCapture): the passive capture stops. */
    public void stopCapturingOnLessBattery() {
        PassiveSdkController.getInstance(context).stopPassive();
    }

    /** One passive record, captured now by the passive SDK under the given trigger. */
    public static void writePassiveData(Context context, com.welvador.nvengineer.MyApplication application, String trigger) {
        String networkStatus = NetworkInfoCollector.getInstance(context).getNetworkStatus();
        CapturePassiveData.getInstance().capturePassiveData(context, trigger, true, System.currentTimeMillis(), networkStatus);
    }

    /** The device's IPv4 (or IPv6) address on its active interface, null when none. */
    public String getLocalIpAddress(boolean ipv4, String networkType) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                boolean wifi = nif.getName().startsWith("wlan");
                if ("WiFi".equalsIgnoreCase(networkType) != wifi) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (ipv4 && address instanceof Inet4Address) return address.getHostAddress();
                    if (!ipv4 && address instanceof Inet6Address && !address.isLinkLocalAddress()) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        return scope > 0 ? host.substring(0, scope) : host;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e("AppUtils", "getLocalIpAddress() " + e.getMessage());
        }
        return null;
    }

    /** The device's internal IPv4 and IPv6 addresses as JSON. */
    public String getSourceIpJson() {
        String type = isWifi() ? "WiFi" : "Mobile";
        return "{\"ipv4\":\"" + getLocalIpAddress(true, type) + "\",\"ipv6\":\"" + getLocalIpAddress(false, type) + "\"}";
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static List<Address> geocodeAddress(String name, Context context) {
        try {
            return new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 5);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Street address of the coordinates (address lines joined), null when none is found. */
    public static String fetchAddressFromGoogle(Context context, Double latitude, Double longitude) {
        if (latitude == null || longitude == null) return null;
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty()) return null;
            Address address = list.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(address.getAddressLine(i));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAddressFromLocation(Context context, Location location) {
        return location == null ? null : fetchAddressFromGoogle(context, location.getLatitude(), location.getLongitude());
    }

    /** The address of the location, else its coordinates as "lat,lon". */
    public static String getLocationString(Context context, Location location) {
        if (location == null) return null;
        String address = getAddressFromLocation(context, location);
        return address != null ? address : String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
    }

    /** Paths of the files in the folder of the app's external files (empty when none). */
    public static String[] listFilePaths(String folder) {
        File dir = new File(appContext != null ? appContext.getExternalFilesDir(null) : null, folder);
        File[] files = dir.listFiles();
        if (files == null) return new String[0];
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getAbsolutePath();
        return paths;
    }

    /** Content of the file in the folder (under the app's files), null when missing. */
    public static String readCsvFile(String folder, String fileName, Context context) {
        File file = new File(new File(context.getFilesDir(), folder), fileName);
        if (!file.isFile()) return null;
        StringBuilder sb = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) sb.append(line).append('\n');
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The drive samples stored with a saved drive (its JSON params), or null. */
    public List<QuickDriveParams> parseQuickDriveParams(QuickDriveHistoryHolder holder) {
        if (holder == null || holder.getDriveParams() == null) return null;
        return new Gson().fromJson(holder.getDriveParams(), new TypeToken<List<QuickDriveParams>>() {
        }.getType());
    }

    /** Deletes the test history older than the retention ("30" days, "Never" keeps all). */
    public static void deleteHistoryOlderThan(String retentionDays, Context context) {
        if (retentionDays == null) return;
        try {
            int days = Integer.parseInt(retentionDays.replaceAll("[^0-9]", ""));
            long before = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
            DbController.getInstance(context).getWritableDatabase().delete("test_history", "startedOn < ?", new String[]{String.valueOf(before)});
        } catch (Exception e) {
            AppLogger.e("AppUtils", "deleteHistoryOlderThan() " + e.getMessage());
        }
    }

    // ---- notifications ----

    public void createChannel(String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }

    public void createNotificationChannel(String id, String name, int importance) {
        createChannel(id, name, importance);
    }

    public void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public void cancelNotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    // ---- stored state ----

    /** The "Settings" preferences, where the screens keep the campaign login and the drive-test flag. */
    public SharedPreferences settingsPrefs() {
        return context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    public boolean isCampaignLoggedIn() {
        return settingsPrefs().getBoolean("campaign_login_status", false);
    }

    public boolean isCampaignLoggedIn(Context context) {
        return isCampaignLoggedIn();
    }

    /** Marks the campaign (GeoBond) login done. */
    public void onCampaignLogin() {
        settingsPrefs().edit().putBoolean("campaign_login_status", true).apply();
    }

    public boolean isUserLoggedIn(Context context) {
        return isCampaignLoggedIn();
    }

    public boolean isDriveTestRunning() {
        return settingsPrefs().getBoolean("isTestRunning", false);
    }

    public void setTestRunning(boolean running) {
        prefs.edit().putBoolean("test_running", running).apply();
    }

    public boolean isTestInProgress() {
        return prefs.getBoolean("test_running", false) || isDriveTestRunning();
    }

    /** Clears the running flags (after an app update or restart). */
    public void resetTestState(boolean running, Context context) {
        prefs.edit().putBoolean("test_running", running).apply();
        settingsPrefs().edit().putBoolean("isTestRunning", running).apply();
    }

    public void setFullTestFlag(boolean full, Context context) {
        prefs.edit().putBoolean("full_test", full).apply();
    }

    public boolean isFullTest(Context context) {
        return prefs.getBoolean("full_test", false);
    }

    public boolean isLsmrEnabled() {
        return prefs.getBoolean("lsmr_enabled", false);
    }

    public void setLsmrOnOff(boolean on) {
        prefs.edit().putBoolean("lsmr_enabled", on).apply();
    }

    public void setRegIdShared(boolean shared, Context context) {
        prefs.edit().putBoolean("reg_id_shared", shared).apply();
    }

    public void storeRegistrationId(Context context, String regId) {
        prefs.edit().putString("registration_id", regId).putInt("registration_version", getAppVersionCode(context)).apply();
    }

    /** The stored push registration id; empty when none or stored by an older app version. */
    public String getRegistrationId(Context context) {
        String regId = prefs.getString("registration_id", "");
        return prefs.getInt("registration_version", Integer.MIN_VALUE) == getAppVersionCode(context) ? regId : "";
    }

    /** The stored push registration id, without getRegistrationId's app-version check. */
    public String getStoredRegistrationId(Context context) {
        return prefs.getString("registration_id", "");
    }

    public void saveApkName(String apkName) {
        prefs.edit().putString("apk_name", apkName).apply();
    }

    public void saveIpToolApkName(String apkName) {
        prefs.edit().putString("ip_tool_apk_name", apkName).apply();
    }

    public String getIpToolApkName() {
        return prefs.getString("ip_tool_apk_name", null);
    }

    /** Stores the selected speed-test server's position. */
    public void saveLatLong(float latitude, float longitude) {
        prefs.edit().putFloat("server_latitude", latitude).putFloat("server_longitude", longitude).apply();
    }

    public Float getLatitude() {
        return prefs.contains("server_latitude") ? prefs.getFloat("server_latitude", 0) : null;
    }

    public Float getLongitude() {
        return prefs.contains("server_longitude") ? prefs.getFloat("server_longitude", 0) : null;
    }

    /**
     * Stores the manually selected server (ip, port, location) and the time of the choice, and
     * points the speed test at it.
     */
    public void setIp(String ip, String port, String location) {
        prefs.edit().putString("server_ip", ip).putString("server_port", port).putString("server_location", location)
                .putLong("manual_server_time", System.currentTimeMillis()).putString("nearest_server_from", "Manual").apply();
        pointSpeedTest(ip, port, location);
    }

    /** The speed test's server: host:port for the transfers, the host for the ping, the city. */
    public void pointSpeedTest(String ip, String port, String location) {
        SpeedTest.serverHost = ip + ":" + port;
        SpeedTest.deviceId = ip;
        SpeedTest.networkName = location;
        if (SpeedTest.getInstance() != null) {
            SpeedTest.getInstance().setServerHost(SpeedTest.serverHost);
        }
    }

    public long getManualServerCallTime(Context context) {
        return prefs.getLong("manual_server_time", 0);
    }

    public void setManualServerCallTime(long time, Context context) {
        prefs.edit().putLong("manual_server_time", time).apply();
    }

    /** Shares a test result as text (network, latency, download and upload). */
    public void populateResultView(TestHistory history, Context context, android.view.LayoutInflater inflater, Boolean fromHistory) {
        String text = String.format(java.util.Locale.US, "%s speed test: latency %s ms, download %.2f Mbps, upload %.2f Mbps",
                history.getType(), history.getAvgLatency(), history.getAvgDlRate(), history.getAvgUlRate());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, "Share result"));
    }

    /** Whether no required permission is denied, so the IP tool's test may start or resume. */
    public boolean hasNoServers() {
        return getDeniedPermissions(getRequiredPermissions()).isEmpty();
    }

    public void resetServerSelection() {
        prefs.edit().remove("server_ip").remove("server_port").remove("server_location").remove("manual_server_time")
                .remove("server_latitude").remove("server_longitude").remove("nearest_server_from").apply();
    }

    public String getServerType() {
        return prefs.getString("server_type", "ConsumerServer");
    }

    public String getNearestServerFrom() {
        return prefs.getString("nearest_server_from", null);
    }

    public Long getServerFetchTime() {
        return prefs.contains("server_fetch_time") ? prefs.getLong("server_fetch_time", 0) : null;
    }

    /**
     * Records the server look-up (from the user's choice of wifi name) and its time; from the
     * server list screen it fetches the list of the saved server type.
     */
    public void startServerCall(String wifiName, Context context) {
        prefs.edit().putString("server_wifi_name", wifiName).putLong("server_fetch_time", System.currentTimeMillis()).apply();
        if (context instanceof ServerSelectionActivity) {
            ((ServerSelectionActivity) context).pingServer(IspManager.getInstance(context).getServerType());
        }
    }

    public void cancelServerTask() {
        prefs.edit().remove("server_wifi_name").apply();
    }

    /** Whether a test ran in the last 15 minutes (null when no test ran). */
    public Boolean isRecentlyTested() {
        if (!prefs.contains("last_test_time")) return null;
        return System.currentTimeMillis() - prefs.getLong("last_test_time", 0) < TimeUnit.MINUTES.toMillis(15);
    }

    public boolean isWorkInProgress(String work) {
        return prefs.getBoolean("work_" + work, false);
    }

    public void saveTaskIds(Context context, ArrayList<Integer> ids) {
        prefs.edit().putString("task_ids", new Gson().toJson(ids)).apply();
    }

    public ArrayList<Integer> getTaskIds(Context context) {
        String json = prefs.getString("task_ids", null);
        ArrayList<Integer> ids = new ArrayList<>();
        if (json != null) {
            for (double d : new Gson().fromJson(json, double[].class)) ids.add((int) d);
        }
        return ids;
    }

    public void clearTaskIds(Context context) {
        prefs.edit().remove("task_ids").apply();
    }

    /** Counts one more notification. */
    public void saveTotalNotification(Context context) {
        prefs.edit().putInt("total_notification", prefs.getInt("total_notification", 0) + 1).apply();
    }

    public void saveWebPerformanceNotificationCount(Context context) {
        prefs.edit().putInt("wpt_notification", prefs.getInt("wpt_notification", 0) + 1).apply();
    }

    public String getSelectedParam() {
        return prefs.getString("selected_param", "RSRP");
    }

    /** Index of the signal reading in the modem's signal string (LTE RSRP). */
    public int getSignalIndex() {
        return prefs.getInt("signal_index", 9);
    }

    public String getEanNumber() {
        return prefs.getString("ean_number", "");
    }

    public Integer getUserId() {
        return prefs.contains("user_id") ? prefs.getInt("user_id", 0) : null;
    }

    /** Whether a caller app's request is saved (the test answers it). */
    public boolean hasSavedSession() {
        return isThirdAppTest();
    }

    public boolean shouldTrackNptEvents() {
        return prefs.getBoolean("track_npt_events", true);
    }

    /** The built-in FAQ (question and answer pairs) used until the external configuration sends one. */
    public List<String[]> getQuestionAnswers(Context context) {
        String[] questions = context.getResources().getStringArray(com.welvador.nvengineer.R.array.faq_questions);
        String[] answers = context.getResources().getStringArray(com.welvador.nvengineer.R.array.faq_answers);
        List<String[]> faqs = new ArrayList<>();
        for (int i = 0; i < questions.length; i++) {
            faqs.add(new String[]{questions[i], answers[i]});
        }
        return faqs;
    }

    /** Appends one user event as a CSV row to the user analytics file. */
    public void writeUserEvent(String name, String value, long time, String extra, Double longitude, Double latitude,
                               String ean, String networkType, Integer mcc, Integer mnc, Long cellId, Integer pci) {
        String row = sanitizeCsvField(name) + "," + sanitizeCsvField(value) + "," + time + "," + sanitizeCsvField(extra) + ","
                + longitude + "," + latitude + "," + sanitizeCsvField(ean) + "," + networkType + "," + mcc + "," + mnc + ","
                + cellId + "," + pci;
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "user_events.csv"), true)) {
            out.write(row + "\n");
        } catch (Exception e) {
            AppLogger.e("AppUtils", "writeUserEvent() " + e.getMessage());
        }
    }

    // ---- login and server ----

    public static LoginResponseHolder parseLoginResponse(String response) {
        try {
            return response == null ? null : new Gson().fromJson(response, LoginResponseHolder.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored campaign login details (with decrypted tokens), null when not logged in. */
    public GeoBondUserDetails getTokenForOid() {
        return DbController.getInstance(context).getDecryptedGeoBondUserDetails();
    }

    /**
     * Uploads every saved test result that is not uploaded yet, one after another on the calling
     * thread (a recipe run's background step). ServerClient marks each uploaded row, and the
     * upload status of the recipe script that made it.
     */
    public void uploadHistoryList(Context context) {
        ServerClient client = new ServerClient(context);
        for (TestHistory history : DbController.getInstance(context).getHistoryNotUploaded()) {
            client.syncTestHistory(null, history);
        }
    }

    /** As uploadHistoryList, for the results of work orders only (rows with a work order id). */
    public void uploadHistoryWorkorder(Context context) {
        ServerClient client = new ServerClient(context);
        for (TestHistory history : DbController.getInstance(context).getHistoryNotUploaded()) {
            if (history.getWorkorderId() != null) {
                client.syncTestHistory(null, history);
            }
        }
    }

    public String fetchAccessToken() {
        GeoBondUserDetails details = getTokenForOid();
        return details != null ? details.getAccessToken() : null;
    }

    private String post(String url, FormBody body) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                lastResult = response.body() != null ? response.body().string() : null;
                if (!response.isSuccessful()) onHttpErrorStatus(response.code());
                return response.isSuccessful() ? lastResult : null;
            }
        } catch (Exception e) {
            AppLogger.e("AppUtils", "post() " + url + " " + e.getMessage());
            return null;
        }
    }

    /** Logs in to the OID server with the password grant; the JSON response, null on failure. */
    public String loginToOidServer(String userName, String password, String source) throws IOException {
        return post(ServerConfig.oidLoginUrl, new FormBody.Builder().add("grant_type", "password")
                .add("client_id", ServerConfig.clientId).add("client_secret", ServerConfig.clientSecret)
                .add("username", userName).add("password", password).add("source", source == null ? "" : source).build());
    }

    /** Registers the logged-in user with the app server; the server's response, null on failure. */
    public String sendJcpRequest(String userId, String accessToken, String refreshToken, String userName) throws IOException {
        return post(ServerConfig.loginUrl, new FormBody.Builder().add("userId", String.valueOf(userId))
                .add("accessToken", String.valueOf(accessToken)).add("refreshToken", String.valueOf(refreshToken))
                .add("userName", String.valueOf(userName)).build());
    }

    public String sendLogoutRequest(String userId, String reason) {
        return post(ServerConfig.serverUrl + "/rest/User/logout", new FormBody.Builder().add("userId", userId)
                .add("reason", reason == null ? "" : reason).build());
    }

    /** Device state sent with a push registration. */
    public String buildDeviceStateJson(Context context, String regId, String action, boolean login) {
        return new Gson().toJson(new Object[]{regId, action, login, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, getAppVersionName()});
    }

    public String registerToken(Context context, String token, String action, String imsi) {
        storeRegistrationId(context, token);
        return post(ServerConfig.serverUrl + ServerConfig.registrationPath, new FormBody.Builder().add("regId", token)
                .add("action", action).add("imsi", imsi == null ? "" : imsi)
                .add("deviceInfo", buildDeviceStateJson(context, token, action, false)).build());
    }

    /** Shares the push registration id with the server for the action (login, refresh). */
    public void processPushNotification(Context context, String action) {
        String regId = getStoredRegistrationId(context);
        if (!regId.isEmpty()) {
            setRegIdShared(registerToken(context, regId, action, null) != null, context);
        }
    }

    /** Stores a push message and counts it. */
    public void handleNotification(Context context, String message) {
        prefs.edit().putString("last_notification", message).apply();
        saveTotalNotification(context);
    }

    public void sendCustomerCareAck() {
        post(ServerConfig.serverUrl + "/rest/Notification/acknowledge", new FormBody.Builder().add("regId", getStoredRegistrationId(context)).build());
    }

    /** A 401 means the login expired: the campaign login is dropped. */
    public static void onHttpErrorStatus(Integer status) {
        if (status != null && status == 401 && appContext != null) {
            getInstance(appContext).settingsPrefs().edit().putBoolean("campaign_login_status", false).apply();
        }
    }

    /**
     * Whether text encrypted by AesGcmHelper decrypts again (its key sits inside the text, so the
     * whole is no plain Base64): the uploads re-encrypt until it does, stored values decrypt if so.
     */
    public boolean isEncodedStringDecodable(String value) {
        if (value == null) return false;
        try {
            String text = AesGcmHelper.decrypt(value);
            return text != null && !text.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isDecodableWithCatch(String value) {
        return isEncodedStringDecodable(value);
    }

    public boolean isDecodableAlt(String value) {
        return isEncodedStringDecodable(value);
    }

    /** After a database upgrade the stored logins must be made again. */
    public static void onDatabaseUpgrade(Context context) {
        getInstance(context).settingsPrefs().edit().putBoolean("campaign_login_status", false).apply();
    }

    /** Checks that the user's profile exists; the campaign login is dropped when it does not. */
    public void checkProfileStatus() {
        if (getTokenForOid() == null) {
            settingsPrefs().edit().putBoolean("campaign_login_status", false).apply();
        }
    }

    // ---- neighbour cells ----

    private static ArrayList<NeighbourCellHolder> toHolders(List<CellInfoNeighbour> cells) {
        ArrayList<NeighbourCellHolder> holders = new ArrayList<>();
        if (cells == null) return holders;
        for (CellInfoNeighbour cell : cells) {
            NeighbourCellHolder holder = new NeighbourCellHolder();
            holder.setCellId(cell.getCi());
            holder.setPci(cell.getPci());
            holder.setRsrp(cell.getRsrp());
            holder.setRscp(cell.getRscp());
            holder.setRxLevel(cell.getRxLevel());
            holders.add(holder);
        }
        return holders;
    }

    /** LTE neighbour cells (other than the serving pci); the second argument is not used. */
    public static ArrayList<NeighbourCellHolder> getNeighbourCellInfo(String networkType, Object unused, Context context, Integer pci) {
        return toHolders(NeighbourCellReader.getInstance(context).getNeighbourCellInfoLte(networkType, pci));
    }

    public static ArrayList<NeighbourCellHolder> getGsmNeighbourCells(String networkType, Object unused, Context context) {
        return toHolders(NeighbourCellReader.getInstance(context).getNeighbourCellInfoGsm(networkType));
    }

    public static ArrayList<NeighbourCellHolder> getWcdmaNeighbourCells(String networkType, Object unused, Context context) {
        return toHolders(NeighbourCellReader.getInstance(context).getNeighbourCellInfoWcdma(networkType));
    }

    /** LTE neighbour cells seen now (ODCP request); the MCC and subscription are not used. */
    public static ArrayList<NeighbourCellHolder> captureNeighbourInfo(Context context, String mcc, int subId) {
        return getNeighbourCellInfo(NetworkUtils.getInstance(context).getNetworkCategory(), null, context, null);
    }

    // ---- cell global ids ----

    /** E-UTRAN cell global id: MCC, MNC, then the 28-bit cell id as 7 hex digits; the earfcn and pci do not enter it. */
    public String buildEcgi(int cellId, int earfcn, int pci) {
        return String.join("", NetworkUtils.getInstance(context).getMccMncArray()) + String.format("%07x", cellId);
    }

    /** NR cell global id: MCC, MNC, then the 36-bit NR cell id as 9 hex digits. */
    public String buildNrEcgi(Long nci, int earfcn, int pci) {
        return String.join("", NetworkUtils.getInstance(context).getMccMncArray()) + String.format("%09x", nci);
    }

    // ---- video test ----

    /** Whether the screen is on; the video test keeps the device awake otherwise. */
    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /** The test request another app handed in (AppPreferences' third-app data), null when none. */
    public CombineRequest loadCombineRequest() {
        String json = AppPreferences.getInstance(context).getThirdAppData();
        return json == null || json.isEmpty() ? null : new Gson().fromJson(json, CombineRequest.class);
    }

    /** Whether the running tests answer another app's request. */
    public boolean isThirdAppTest() {
        return loadCombineRequest() != null;
    }

    /** The results gathered so far for the other app's request, null when none. */
    public CombineTestResult loadCombineTestResult() {
        String json = AppPreferences.getInstance(context).getThirdAppResult();
        return json == null || json.isEmpty() ? null : new Gson().fromJson(json, CombineTestResult.class);
    }

    /** Hands the gathered results to the app named in the request. */
    public void sendCombineResult(CombineRequest request, Context context) {
        Intent result = new Intent(request.getIntentDetails().getAction());
        result.setPackage(request.getIntentDetails().getPackageName());
        result.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        result.putExtra("THIRD_APP_DATA", AppPreferences.getInstance(context).getThirdAppResult());
        context.sendBroadcast(result);
    }

    // ---- members the home screen calls ----

    /** Time of the last nearest-server look-up; 0 until one was made. */
    public static long lastUpdateTime;
    public CountDownTimer countDownTimer;

    public static Integer averageInteger(List<Integer> values) {
        return averageOfIntegers(values);
    }

    public static Double getAverage(List<Double> values) {
        return averageOfDoubles(values);
    }

    public static void set2gSignalBackground(Integer rxLevel, LinearLayout layout) {
        setRxLevelBackground(rxLevel, layout);
    }

    public static void setLteSignalBackground(Integer rsrp, LinearLayout layout) {
        setRsrpBackground(rsrp, layout);
    }

    public static void setWifiBackground(Integer rssi, LinearLayout layout) {
        setWifiRssiBackground(rssi, layout);
    }

    /** Good / Avg / Bad of a reading by its colour tier, with that colour as background. */
    private static void qualityLabel(int color, LinearLayout layout, TextView label) {
        label.setText(color == AppConstants.COLOR_GOOD ? "Good" : color == AppConstants.COLOR_AVERAGE ? "Avg"
                : color == AppConstants.COLOR_POOR ? "Bad" : "-");
        layout.setBackgroundColor(color);
    }

    /** 2G RxLevel as a label. */
    public static void setQualityLabel(Integer rxLevel, LinearLayout layout, TextView label) {
        qualityLabel(rxLevelColor(rxLevel), layout, label);
    }

    /** 3G RSCP as a label. */
    public static void setDbmLabel(Integer rscp, LinearLayout layout, TextView label) {
        qualityLabel(rscpColor(rscp), layout, label);
    }

    /** LTE / NR RSRP as a label. */
    public static void setQualityLabelView(Integer rsrp, LinearLayout layout, TextView label) {
        qualityLabel(rsrpColor(rsrp), layout, label);
    }

    /** Wi-Fi RSSI as a label. */
    public static void setLabelAndBackground(Integer rssi, LinearLayout layout, TextView label) {
        qualityLabel(tierColor(rssi, -60, -75), layout, label);
    }

    /** Auto start needs the app utilities enabled. */
    public boolean isReady() {
        return enabled;
    }

    /** The answer to a partner-app request: its id and source with the status of the test. */
    public String buildCombineResult(String status, CombineRequest request) {
        Map<String, String> result = new HashMap<>();
        result.put("uniqueId", request.getUniqueId());
        result.put("isFrom", request.getIsFrom());
        result.put("status", status);
        return new Gson().toJson(result);
    }

    /** A new nearest-server look-up. */
    /**
     * Points the speed test at the nearest server: a new look-up at the server directory, or, when
     * that gives no server, the answer of the last look-up (saveNearestServer).
     */
    public void getNearestServer() {
        startServerCall(prefs.getString("server_wifi_name", null), context);
        NearestServerHolder server = null;
        try {
            Location location = LocationProvider.getInstance(context).getLastLocation();
            NetworkParamHolder params = NetworkParamHelper.getInstance(context).getCurrentNetworkParam();
            server = new Gson().fromJson(new ServerClient(context).getNearestHttpServer(ApiConfig.UPLOAD_BASE_URL + ApiConfig.NEAREST_SERVER_PATH,
                    String.valueOf(location != null ? location.getLatitude() : 0), String.valueOf(location != null ? location.getLongitude() : 0), null,
                    String.valueOf(params != null ? params.getMnc() : null)),
                    NearestServerHolder.class);
        } catch (Exception e) {
            FileLogger.logError("AppUtils", "getNearestServer: " + e, context);
        }
        lastUpdateTime = System.currentTimeMillis();
        if (server != null && server.getIp() != null) {
            saveNearestServer(new Gson().toJson(server));
        } else {
            server = new Gson().fromJson(prefs.getString("nearest_server", null), NearestServerHolder.class);
        }
        if (server != null && server.getIp() != null) {
            // "host:port" or "[v6 address]:port"
            int colon = server.getIp().lastIndexOf(':');
            pointSpeedTest(server.getIp().substring(0, colon), server.getIp().substring(colon + 1), server.getLocation());
        }
    }

    public void saveNearestServer(String server) {
        prefs.edit().putString("nearest_server", server).apply();
    }

    public void setNearestServerFetchTime(long time) {
        prefs.edit().putLong("server_fetch_time", time).apply();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static boolean checkGooglePlayServices(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /** Fields of a Wi-Fi QR code (WIFI:S:name;T:type;P:password;H:hidden;;), in their order. */
    public ArrayList<String> parseScannedData(String data) {
        ArrayList<String> fields = new ArrayList<>();
        if (data == null) return fields;
        String body = data.startsWith("WIFI:") ? data.substring(5) : data;
        for (String field : body.split(";")) {
            if (!field.isEmpty()) fields.add(field);
        }
        return fields;
    }

    /** Shows the scanned device's fields and the Wi-Fi network the phone is on. */
    public void showScannedDevicePopup(Context activity, ArrayList<String> fields, String currentSsid) {
        StringBuilder text = new StringBuilder();
        for (String field : fields) text.append(field).append('\n');
        text.append("Connected to: ").append(currentSsid);
        new AlertDialog.Builder(activity).setMessage(text.toString()).setPositiveButton("OK", null).show();
    }
}

/*
 * Builds one comma-separated row per event and appends it, encoded, to EVENT_DATA.csv under the
 * app's files directory. writeCsvOnFile drives the path: toCsv wraps toCsvInLte, which gathers
 * user, work order, time, device ids, location, cell, signal and device details. getValidString
 * then encodes the row with LegacyCipher and retries until isDecodable accepts the result, and
 * writeDataToFile appends it plus a newline. Each stage catches its own Exceptions and Errors, so
 * a failure ends in a log entry and a skipped row rather than a throw to the caller.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 *     Builds CSV rows of event, device and network data and appends them to a local file.
 * </p>
 */

public class NetworkCsvWriter {

    public static String TAG = "fy";

    /**
     * Shared instance created by getInstance; it keeps whichever Context was passed on that first
     * call.
     */
    public static NetworkCsvWriter instance;
    public final char separator = ',';
    /**
     * getCellId and toCsvInLte use this Context for system services and several helpers instead of
     * the Context they are given.
     */
    public Context context;
    public NetworkCsvWriter(Context context) {
        this.context = context;
    }

    /**
     *<p>
     *       Capitalizes the first letter of each whitespace separated word.
     * </p>
     *
     * @param string whose value convert
     * @return String value of capitalize format.
     */
    public static String capitalizeWords(String string){
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        char[] chars = string.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        // found means the next letter starts a word. It begins true, so the first letter is
        // raised, and only whitespace sets it again, so digits or punctuation before a letter keep
        // it set. Example: "hello 1st" becomes "Hello 1St", while "world-wide" stays "World-wide".
        boolean found = true;
        for(char c : chars){
            if(found && Character.isLetter(c)){ // first letter of a word
                c = Character.toUpperCase(c);
                found = false;
            }
            else if(Character.isWhitespace(c)){
                found = true;
            }
            stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }

    public static NetworkCsvWriter getInstance(Context context) {
        // Only the first call creates the instance; later calls ignore their context argument.
        if(instance == null) {
            AppLogger.logDebug("AppUtils","getInstance new instance");
            instance = new NetworkCsvWriter(context);
        }
        return instance;
    }

    /**
     * Maps null and empty strings to null and returns any other string as it is. Callers append
     * the result to a StringBuilder, which writes a null as the text "null" in the row.
     */
    public static String validateValue(String str) {
        String strValidValue = null;

        if(str == null)		return null;

        try {
            if (str.isEmpty()) return null;

            strValidValue = str;

        } catch (Exception e) {
            AppLogger.logError(TAG, "validateValue() Exception: " + e.getMessage());
        } catch (Error e) {
            AppLogger.logError(TAG, "validateValue() Error: " + e.getMessage());
        }

        return strValidValue;
    }

    /**
     * Synchronized on the class, so rows appended through this method are written one at a time.
     * The target is NetVelocityEngineer/NVWPTEvent/<strFileName>.csv inside the app files
     * directory; missing directories and the file itself are created first.
     */
    public static synchronized Long writeDataToFile(Context context, String strFileName, String strData, Long maxFileSize, int iFilesToKeep) throws IOException {
        File newFile = null;
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            String strRootDirPath = sdCard.toString();
            strRootDirPath = context.getFilesDir() + File.separator + "NetVelocityEngineer" + File.separator + "NVWPTEvent";
            File file = new File(strRootDirPath);


            if (!file.exists()) {
                file.mkdirs();
            }
            String csvFileName = strFileName + ".csv";
            newFile = new File(file,csvFileName);
            // The file name, e.g. EVENT_DATA.csv, is saved to preferences on every call.
            AppPreferences.getInstance(context).setCsvFileName(newFile.getName());
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
        } catch (FileNotFoundException e) {
            AppLogger.logDebug(TAG,e.getMessage());
        }
        // Append mode keeps earlier rows. The finally block closes both writer and stream even if
        // the write fails, and that IOException then propagates to the caller.
        FileOutputStream fileOutputStream = new FileOutputStream(newFile, true);
        OutputStreamWriter OutputStream = new OutputStreamWriter(fileOutputStream);
        try {
            OutputStream.write(strData+"\n");
            OutputStream.flush();
        } finally {
            OutputStream.close();
            fileOutputStream.close();
        }

        return 0L;
    }

    /**
     * <p>
     *     Encodes the data, encoding again until the result is decodable.
     * </p>
     *
     * @param pContext of the application
     * @param pString  data
     * @return encoded data, or null if it is empty or no decodable encoding was found
     */
    public final String getValidString(Context pContext, String pString) {
        String strValidString = null;
        int count;

        //make sure string is not null or empty
        if (pString != null && !pString.isEmpty()) {
            strValidString = LegacyCipher.encode(pString);
        }

        if (strValidString != null) {
            // If the first encoding is not decodable, up to five more are tried, so
            // LegacyCipher.encode runs at most six times for one row.
            count = 0;
            while (count < 5 && !isDecodable(strValidString)) {
                //encode string
                strValidString = LegacyCipher.encode(pString);
                count++;
            }

            //give up after five attempts
            if (!isDecodable(strValidString)) {
                strValidString = null;
            }
        }

        return strValidString;
    }

    /**
     * GET THE BATTERY LEVEL
     *
     * @param context of the application
     * @return current battery level of the device
     */
    public final String getBatteryLevel(Context context) {

        // Passing a null receiver only returns the current sticky ACTION_BATTERY_CHANGED intent;
        // nothing stays registered.
        Intent batteryIntent = context.registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // No battery status yet gives null, which the row writes as "null".
        if (batteryIntent == null) {
            return null;
        }
        int level = batteryIntent.getIntExtra("level",-1);
        int scale = batteryIntent.getIntExtra("scale",-1);
        // Percentage rounded to an integer: level 45 on scale 50 gives "90". A missing extra reads
        // as -1, so level -1 on scale 100 gives "-1".
        return  String.valueOf(Math.round(((float)level/(float)scale)*100.0f));

    }

    /**
     * Walks every CellInfo that TelephonyManager reports and keeps the id from the last recognized
     * entry, so with several cells the last one listed wins. The result is 0 when the list is null
     * or empty, or below API level 18. A SecurityException from getAllCellInfo reaches toCsvInLte,
     * whose catch drops the whole row.
     */
    public int getCellId(Context context) {

        int cellId = 0;

        TelephonyManager tel = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cellInfoList = tel.getAllCellInfo();
        for (int i = 0; cellInfoList != null && i < cellInfoList.size(); ++i) {
            // CellInfoWcdma needs API level 18, and this single check also gates the GSM, LTE and
            // CDMA branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (cellInfoList.get(i) instanceof CellInfoWcdma) {
                    CellInfoWcdma cellInfoWcdma
                            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? (CellInfoWcdma) cellInfoList.get(i) : null;
                    cellId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? cellInfoWcdma.getCellIdentity().getCid() : 0;
                } else if (cellInfoList.get(i) instanceof CellInfoGsm) {
                    CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfoList.get(i);
                    cellId = cellInfoGsm.getCellIdentity().getCid();
                } else if (cellInfoList.get(i) instanceof CellInfoLte) {
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfoList.get(i);
                    cellId = cellInfoLte.getCellIdentity().getCi();
                } else if (cellInfoList.get(i) instanceof CellInfoCdma) {
                    CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfoList.get(i);
                    // For CDMA, the base station id fills the cell id column.
                    cellId = cellInfoCdma.getCellIdentity().getBasestationId();
                }
            }
        }
        return cellId;
    }


    /**
     * <p>
     *     Check if the text can be decoded to a non-empty string.
     * </p>
     *
     * @param cipherText to test for the characters
     * @return true if correctly decodable otherwise false.
     */
    public boolean isDecodable(String cipherText){
        // Returns true only when LegacyCipher.decode yields a non-empty string. Null input, an
        // empty result, or any Exception or Error gives false.
        String decodedCipher = null;
        AppLogger.logDebug(TAG,"isDecodable() encodedString: "+cipherText);

        try {
            //if cipher text is not null then decrypt the cipher
            if(cipherText != null){
                decodedCipher=LegacyCipher.decode(cipherText);
                AppLogger.logDebug(TAG,"isDecodable() decodedString: "+decodedCipher);
            }
            //check if the decoded text is not empty
            if (decodedCipher != null && decodedCipher.length() > 0 && !decodedCipher.equalsIgnoreCase("")) {
                return true;
            } else {
                return false;
            }

        }catch(Exception exception){
            AppLogger.logError(TAG,"isDecodable: "+exception.getMessage());
        }catch(Error exception){
            AppLogger.logError(TAG,"isDecodable: "+exception.getMessage());
        }
        return false;
    }

    /**
     * <p>To create and return a CSV LTE format String
     * </p>
     *
     * @param pContext context of activity
     * @return String return return string in csv format
     */
    public String toCsv(Context pContext,String strEventType) {
        // Returns null if toCsvInLte fails or throws; writeCsvOnFile then writes nothing.
        String strCSV = null;

        try {
            WptLogger.logDebug(TAG, "toCsv calling");
            strCSV = toCsvInLte(pContext,strEventType);

        } catch (Exception e) {
            WptLogger.logInfo(TAG, "toCsv() Exception: " + e.getMessage());
        } catch (Error e) {
            WptLogger.logInfo(TAG, "toCsv() Error: " + e.getMessage());
        }

        return strCSV;
    }

    /**
     * <p> To convert WPTEvent LTE values into csv format</p>
     *
     * @param pContext
     * @return special event csv
     */
    public String toCsvInLte(Context pContext,String strEvent) {
        // Column order, each followed by a comma including the last: user, work order ids, epoch
        // seconds, IMEI, subscriber id, latitude, longitude, cell id, PCI, RSRP, RSRQ, two version
        // columns, brand, model, Android version, event and battery. Missing values appear as
        // null.
        StringBuilder csvBuilder = new StringBuilder();

        long lTimestamp = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lTimestamp);

        // Stays empty if the lookup throws, and that empty type is still passed to
        // getNetworkParamUsingHiddenApi.
        String strNetworkType="";
        try{
            strNetworkType = NetworkUtils.getInstance(this.context).getNetworkType()[0];
        }catch(Exception e){
            WptLogger.logError(TAG, "setNetworkType: Exception" +e.getMessage());
        }catch(Error e){
            WptLogger.logError(TAG, "setNetworkType: Error" +e.getMessage());
        }

        NetworkParamHolder networkParamHolder;
        Location location=null;

        try {
            // A failure here leaves networkParamHolder null, which later turns the PCI, RSRP and
            // RSRQ columns into null.
            networkParamHolder = NetworkParamHelper.getInstance(this.context).getNetworkParamUsingHiddenApi(strNetworkType, false);
        } catch (Exception e) {
            // no network parameters available
            networkParamHolder = null;
        }
        try {
            location = LocationProvider.getInstance(pContext).getLastLocation();
        } catch (Exception e) {
            // location stays null
        }

        // Any Exception or Error from the column steps below discards the partial row and makes
        // the method return null.
        try {

            int SDK_INT = Build.VERSION.SDK_INT;
            GeoBondUserDetails bondUserDetails = DbController.getInstance(pContext).getDecryptedGeoBondUserDetails();
            // Without user details the user column is written as "null".
            if (bondUserDetails != null) {
                if (bondUserDetails.getServiceProvider().equalsIgnoreCase("RIL")) {
                    csvBuilder.append(validateValue(bondUserDetails.getUserInfo().getUserName() + "@provider.example"));
                    csvBuilder.append(separator);
                } else {
                    csvBuilder.append(validateValue(bondUserDetails.getUserInfo().getUserName()));
                    csvBuilder.append(separator);
                }
            } else {
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }
            List<WptWorkOrderTask> lstWorkorder = WorkOrderDatabaseHelper.getInstance(pContext).getAllWorkOrders();
            // Joins ids from both databases with ':' between each pair. Work orders a and b plus
            // recipe order c give "a:b:c". The colon between the two lists is added only when the
            // first list was non-empty, so recipe order c alone gives "c".
            StringBuilder combineStrWorkOrderId = new StringBuilder();
            Boolean lstCombineWorkOrderId = false;
            if (lstWorkorder.size() > 0) {
                lstCombineWorkOrderId = true;
                for (int i = 0; i < lstWorkorder.size(); i++) {
                    if (i == lstWorkorder.size() - 1) {
                        combineStrWorkOrderId.append(lstWorkorder.get(i).getWorkOrderId());
                    } else {
                        combineStrWorkOrderId.append(lstWorkorder.get(i).getWorkOrderId());
                        combineStrWorkOrderId.append(":");
                    }
                }
            }

            List<RecipeWorkOrderHolder> lstReputeWorkOrders = RecipeDatabaseHelper.getInstance(pContext).getAllWorkOrders();
            if (lstReputeWorkOrders.size() > 0) {
                if (lstCombineWorkOrderId) {
                    combineStrWorkOrderId.append(":");
                }
                for (int i = 0; i < lstReputeWorkOrders.size(); i++) {
                    if (i == lstReputeWorkOrders.size() - 1) {
                        combineStrWorkOrderId.append(lstReputeWorkOrders.get(i).getWorkOrderIdPK());
                    } else {
                        combineStrWorkOrderId.append(lstReputeWorkOrders.get(i).getWorkOrderIdPK());
                        combineStrWorkOrderId.append(":");
                    }

                }
            }

            // With no work orders in either database, the column is written as null.
            if (lstWorkorder.size() > 0 || lstReputeWorkOrders.size() > 0) {
                csvBuilder.append(combineStrWorkOrderId);
                csvBuilder.append(separator);
            } else {
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }

            // Seconds since the epoch, truncated: 12345 ms becomes 12.
            csvBuilder.append(validateValue(Long.valueOf(System.currentTimeMillis() / 1000).toString()));

            csvBuilder.append(separator);

            csvBuilder.append(validateValue(HardwareInfo.getInstance(this.context).getImei()));
            csvBuilder.append(separator);
            csvBuilder.append(validateValue(HardwareInfo.getInstance(pContext).getSubscriberId()));

            csvBuilder.append(separator);
            // Latitude and longitude use Java's default double text. Without a last known
            // location, both columns are written as null.
            if(location!=null){
                csvBuilder.append(location.getLatitude());
                csvBuilder.append(separator);
                csvBuilder.append(location.getLongitude());
                csvBuilder.append(separator);
            }else{
                csvBuilder.append("null");
                csvBuilder.append(separator);
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }
            // A cell id of 0 is written as "0", not "null", unlike the PCI and signal columns.
            csvBuilder.append(getCellId(this.context));
            csvBuilder.append(separator);
            // A PCI of 0 counts as absent and is written as null, the same as a missing value.
            if(networkParamHolder != null && networkParamHolder.getPci() !=null && networkParamHolder.getPci() != 0){
                csvBuilder.append(networkParamHolder.getPci());
                csvBuilder.append(separator);
            }else{
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }
            // RSRP and RSRQ are replaced with SignalMonitor's current values, but only when a
            // holder exists. A value of 0 is again written as null.
            if (networkParamHolder != null) {
                networkParamHolder.setRsrp(SignalMonitor.getInstance(pContext).getSignalParameters().getRsrp());
                networkParamHolder.setRsrq(SignalMonitor.getInstance(pContext).getSignalParameters().getRsrq());
            }
            if(networkParamHolder != null && networkParamHolder.getRsrp() !=null && networkParamHolder.getRsrp() != 0){
                csvBuilder.append(networkParamHolder.getRsrp());
                csvBuilder.append(separator);
            }else{
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }
            if(networkParamHolder != null && networkParamHolder.getRsrq() !=null && networkParamHolder.getRsrq() != 0){
                csvBuilder.append(networkParamHolder.getRsrq());
                csvBuilder.append(separator);
            }else{
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }
            // Both version columns carry the same literal; validateValue returns it unchanged
            // because it is non-empty.
            csvBuilder.append("4.0.6.1");
            csvBuilder.append(separator);
            csvBuilder.append(validateValue("4.0.6.1"));
            csvBuilder.append(separator);
            String brand = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Both branches write the manufacturer, or null when it is empty, so the startsWith
            // test does not change the output.
            if (model.startsWith(brand)) {
                csvBuilder.append(validateValue(brand));
                csvBuilder.append(separator);
            } else {
                if(brand == null || brand.equals("") || brand.isEmpty()){
                    csvBuilder.append("null");
                    csvBuilder.append(separator);
                }else {
                    csvBuilder.append(validateValue(brand));
                    csvBuilder.append(separator);
                }
            }
            csvBuilder.append(validateValue(model));
            csvBuilder.append(separator);

            String android_version = Build.VERSION.RELEASE;
            if(android_version == null || android_version.equals("") || android_version.isEmpty()){
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }else {
                // The version gets an "Android " prefix, so release "13" is written as "Android
                // 13".
                csvBuilder.append(validateValue("Android " + android_version));
                csvBuilder.append(separator);
            }
            if(strEvent == null || strEvent.equals("") || strEvent.isEmpty()){
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }else {
                csvBuilder.append(validateValue(strEvent));
                csvBuilder.append(separator);
            }
            // No battery intent gives a null level and a null column; otherwise the percentage
            // string, e.g. "90", is written.
            if(getBatteryLevel(pContext) == null || getBatteryLevel(pContext).equals("") || getBatteryLevel(pContext).isEmpty()){
                csvBuilder.append("null");
                csvBuilder.append(separator);
            }else {
                csvBuilder.append(validateValue(getBatteryLevel(pContext)));
                csvBuilder.append(separator);
            }



            WptLogger.logDebug(TAG, csvBuilder.toString());
            WptLogger.logDebug("CSV DATA", csvBuilder.toString());

        } catch (Exception e) {
            WptLogger.logInfo(TAG, "toCsvInLTE() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            WptLogger.logInfo(TAG, "toCsvInLTE() Error: " + e.getMessage());
            return null;
        }
        return csvBuilder.toString();
    }

    /**
     * Writing the values in a csv file.
     *
     * @param pContext activity context
     * @param strEvent event name
     */
    public void writeCsvOnFile(Context pContext,String strEvent) {
        // Nothing is written when toCsv returns null or no decodable encoding is found.
        String strCsv = null;
        String strValidCSV = null;
        try {

            strCsv = toCsv(pContext,strEvent);
            WptLogger.logDebug(TAG, "capture data row"+ strCsv);

            //FIND VALID STRING
            if (strCsv != null) {
                strValidCSV = getValidString(pContext, strCsv);
            }
            WptLogger.logDebug(TAG, "csvDataToWrite: " + strValidCSV);
            WptLogger.logDebug(TAG, "strEventName: " + strEvent);

            //if CSV data is not null, then write it in file
            if (strValidCSV != null) {

                try {
                    // Write failures are logged here, so they neither reach the outer catch nor
                    // the caller.
                    writeDataToFile(pContext, "EVENT_DATA", strValidCSV, 1024L, 10);
                } catch (Exception e) {
                    WptLogger.logError("Error writePassiveDataToFile", e.getMessage());
                } catch (Error e) {
                    WptLogger.logDebug(TAG, e.toString());
                }
            }

        } catch (Exception e) {
            WptLogger.logInfo(TAG, "writeCsvOnFile() Exception: " + e.getMessage());
        } catch (Error e) {
            WptLogger.logInfo(TAG, "writeCsvOnFile() Error: " + e.getMessage());
        }
    }

}

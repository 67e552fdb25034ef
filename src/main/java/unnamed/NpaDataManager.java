/*
 * Fetches and caches NPA dashboard data for an Android context. fetchNpaData serves the private
 * file npa_data.json while it is under a day old and belongs to the same oid. Otherwise it calls
 * NpaApiClient, rewrites the file, clears both Room task tables and stamps the fetch time and oid
 * in NpaPreferenceStore. The open-task and SAP/cell task fetches do the same call, one retry on an
 * HTTP 500 body, then Gson parse, with no caching. Scaled JPEGs are stored in the NpaData folder,
 * which createZipFile archives and deleteNpaFiles empties. Most methods catch every exception, log
 * it, and return null where they return a value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.npa_dashboard.beans.NpaHomeResponse;
import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;
import com.welvador.nvengineer.npa_dashboard.room.NpaDatabase;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class NpaDataManager
{
    public String tag = getClass().getSimpleName();
    public Context context;
    public static NpaDataManager instance = null;

    public NpaDataManager(Context mContext)
    {
        this.context = mContext;
    }

    /**
     * The Context passed on the first call is the one kept for every later use; contexts passed
     * afterwards are ignored.
     */
    public static NpaDataManager getInstance(Context mContext)
    {
        if (instance == null)
        {
            instance = new NpaDataManager(mContext);
        }
        return instance;
    }

    /**
     * Zips every file in the NpaData folder into npaDashboardImages.zip in that same folder and
     * returns it. When the folder is empty, zipFile stays null, the log line throws, and the catch
     * returns null. A missing folder, where listFiles gives null, ends the same way.
     */
    public File createZipFile()
    {
        try
        {
            String root = context.getFilesDir().toString();
            File myDir = new File(root, "NetVelocityEngineer" + File.separator + "NpaData");
            File[] listFile = myDir.listFiles();

            String zipFileName;
            String[] srcFiles = new String[listFile.length];
            for (int i = 0; i < listFile.length; i++) {
                srcFiles[i] = listFile[i].getAbsolutePath();
                AppLogger.log(tag, "createZipFile() csv fileName " + i + " :" + srcFiles[i]);
            }

            ZipCompressor zipCompressor = null;
            File zipFile;

            if(srcFiles.length != 0) {
                zipFileName = myDir.getPath() + File.separator + "npaDashboardImages.zip";
                zipCompressor = new ZipCompressor(srcFiles, zipFileName);
                zipFile = new File(zipCompressor.zip());
            }else{
                zipFile = null;
            }
            AppLogger.log(tag, "Zip file name:" + zipFile.getAbsolutePath());
            return zipFile;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes each entry in the NpaData folder, images and zip alike, without checking delete
     * results. A missing folder ends in the catch.
     */
    public void deleteNpaFiles() {
        try {
            String root = context.getFilesDir().toString();
            File myDir = new File(root, "NetVelocityEngineer" + File.separator + "NpaData");
            File[] listFile = myDir.listFiles();
            for (File file : listFile) {
                file.delete();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String fetchNpaData(String oid) {

        try {

            String jsonData = "";

            jsonData = readNpaDataFile();

            long lastDataFetchTime = NpaPreferenceStore.getInstance(context).getLong("npa_prefs_fetch_time");
            String lastOpenedOid = NpaPreferenceStore.getInstance(context).getString("npa_user_id");

            // A cache hit needs all of these: no stored oid or the same oid ignoring case, a
            // non-empty file, a stored fetch time above 0, and an age under 86,400,000 ms (24 h).
            // Example: fetched at T for "a1", called at T+23h with "A1", the file text is
            // returned; at T+25h the API is called.
            if ((lastOpenedOid == null || lastOpenedOid.equalsIgnoreCase(oid)) && (jsonData != null && !jsonData.isEmpty() && lastDataFetchTime > 0)
                    && (System.currentTimeMillis() - lastDataFetchTime) < 86400000) {
                //We don't want to hit api again
            } else {
                GeoBondUserDetails userDetails = AppUtils.getInstance(context).getTokenForOid();

                // Without a token and a user id no request is made, and the file text read above
                // is returned even when it is stale or belongs to another oid.
                if (userDetails != null && userDetails.getToken() != null && userDetails.getUserId() != null) {
                    String dataUrl = AppConstants.NPA_HOME_URL + "/" + oid;

                    jsonData = NpaApiClient.getInstance(context).getNpaData(dataUrl, userDetails);

                    // The client hands back an error page as the body, so a 500 is found by its
                    // text. The token is read again and the request repeated once. A second 500 or
                    // a missing token gives null.
                    if (jsonData != null && (jsonData.contains("HTTP Status 500") || jsonData.contains("HTTP Status [500]"))) {
                        userDetails = AppUtils.getInstance(context).getTokenForOid();
                        if (userDetails != null && userDetails.getToken() != null) {
                            AppLogger.log(tag, "userDetails is: " + userDetails.toString());
                            jsonData = NpaApiClient.getInstance(context).getNpaData(dataUrl, userDetails);
                            if (jsonData != null && (jsonData.contains("HTTP Status 500") || jsonData.contains("HTTP Status [500]"))) {
                                jsonData = null;
                            }
                            AppLogger.log(tag, "response is:  " + jsonData);
                        } else {
                            jsonData = null;
                        }
                    }

                    // Only a non-null body replaces the file and clears both task tables. A failed
                    // refresh keeps the old file on disk but returns null.
                    if (jsonData != null) {
                        writeNpaDataFile(jsonData);
                        NpaDatabase.getInstance(context).getDao().deleteAllNpaTasks();
                        NpaDatabase.getInstance(context).getDao().deleteAllSapTasks();
                        Gson gson = new Gson();
                        NpaHomeResponse homeResponse;
                        homeResponse = gson.fromJson(jsonData, NpaHomeResponse.class);
                        // The fetch time and oid are stamped only when the parsed response has a
                        // user name. A body without one is still written and returned, but the
                        // cache timestamp is not refreshed.
                        if (homeResponse.getUserName() != null) {
                            NpaPreferenceStore.getInstance(context).putLong("npa_prefs_fetch_time", System.currentTimeMillis());
                            NpaPreferenceStore.getInstance(context).putString("npa_user_id", oid);
                        }
                    }

                }
            }
            return jsonData;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public NpaOpenTaskWrapper fetchOpenTasks(String role, String circle, String regexOid) {
        try
        {
            // Log the logic status
            String responseData;
            GeoBondUserDetails userDetails = AppUtils.getInstance(context).getTokenForOid();
            AppLogger.log(tag, "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn());

            // Fetch only with complete user details
            if (userDetails != null && userDetails.getToken() != null && userDetails.getUserId() != null) {

                responseData = NpaApiClient.getInstance(context).getOpenTasks(role, circle, regexOid, userDetails);

                // Same single retry as fetchNpaData. A retry body without "HTTP Status 500" is
                // parsed and returned at once.
                if(responseData != null && (responseData.contains("HTTP Status 500") || responseData.contains("HTTP Status [500]"))){
                    userDetails = AppUtils.getInstance(context).getTokenForOid();
                    if(userDetails!=null && userDetails.getToken() !=null)
                    {
                        AppLogger.log(tag, "userDetails is: " + userDetails.toString());
                        responseData = NpaApiClient.getInstance(context).getOpenTasks(role, circle, regexOid, userDetails);
                        if (responseData != null && !responseData.contains("HTTP Status 500")) {
                            Gson gson = new Gson();
                            NpaOpenTaskWrapper openTaskWrapper;
                            openTaskWrapper = gson.fromJson(responseData, NpaOpenTaskWrapper.class);
                            return openTaskWrapper;
                        }
                    }
                }

                // Reached when no retry was made or the retry did not return. A body containing
                // "HTTP Status 500", or a null body, gives null.
                if (responseData != null && !responseData.contains("HTTP Status 500")) {
                    Gson gson = new Gson();
                    NpaOpenTaskWrapper openTaskWrapper;
                    openTaskWrapper = gson.fromJson(responseData, NpaOpenTaskWrapper.class);
                    return openTaskWrapper;
                }
            }

            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as fetchOpenTasks, but the body is a JSON array parsed into an ArrayList. Every
     * failed path, thrown or not, reaches the null return after the catch.
     */
    public ArrayList<SapIdCellIdWiseTaskList> fetchSapIdCellIdWiseTasks(String role, String circle, String sapId, String oid) {
        try
        {
            // Log the logic status
            String responseData;
            GeoBondUserDetails userDetails = AppUtils.getInstance(context).getTokenForOid();
            AppLogger.log(tag, "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn());

            // Fetch only with complete user details
            if (userDetails != null && userDetails.getToken() != null && userDetails.getUserId() != null) {
                responseData = NpaApiClient.getInstance(context).getSapIdCellIdWiseTasks(role, circle, sapId, oid, userDetails);

                if(responseData != null && (responseData.contains("HTTP Status 500") || responseData.contains("HTTP Status [500]"))){
                    userDetails = AppUtils.getInstance(context).getTokenForOid();
                    if(userDetails!=null && userDetails.getToken() !=null)
                    {
                        AppLogger.log(tag, "userDetails is: " + userDetails.toString());
                        responseData = NpaApiClient.getInstance(context).getSapIdCellIdWiseTasks(role, circle, sapId, oid, userDetails);
                        if (responseData != null && !responseData.contains("HTTP Status 500")) {
                            // The anonymous TypeToken subclass keeps the element type, which
                            // erasure would drop from ArrayList.class, so Gson builds
                            // SapIdCellIdWiseTaskList items.
                            Type listType = new TypeToken<ArrayList<SapIdCellIdWiseTaskList>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<SapIdCellIdWiseTaskList> sapIdCellIdWiseTaskLists;
                            sapIdCellIdWiseTaskLists = gson.fromJson(responseData, listType);
                            return sapIdCellIdWiseTaskLists;
                        }
                    }
                }

                if (responseData != null && !responseData.contains("HTTP Status 500")) {
                    Type listType = new TypeToken<ArrayList<SapIdCellIdWiseTaskList>>(){}.getType();
                    Gson gson = new Gson();
                    ArrayList<SapIdCellIdWiseTaskList> sapIdCellIdWiseTaskLists;
                    sapIdCellIdWiseTaskLists = gson.fromJson(responseData, listType);
                    return sapIdCellIdWiseTaskLists;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
            return null;
    }

    /**
     * Math.ceil keeps a double, so 2.1 gives "3.0" and -2.5 gives "-2.0".
     */
    public String roundUp(double value) {
        return String.valueOf(Math.ceil(value));
    }

    /**
     * Reads line by line and appends "\n" after each line, so the result always ends with a
     * newline, even when the file did not. A missing file is logged and gives null, which
     * fetchNpaData treats as no cache.
     */
    public final String readNpaDataFile() {
        String ret = null;
        try {
            InputStream inputStream = context.openFileInput("npa_data.json");

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            StringBuilder stringBuilder = new StringBuilder();

            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString).append("\n");
            }
            bufferedReader.close();
            ret = stringBuilder.toString();

        } catch (Exception e) {
            AppLogger.log(tag, "readFileFromInternalStorage--->" + e.getMessage());
        }
        return ret;
    }

    public String readActionJsonFromAssets() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("action_Json.json");
            // The buffer is sized by available() and filled with one read. The bytes are decoded
            // with the platform default charset. Any failure returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (Exception ex) {
            AppLogger.log(tag, "readJsonFromAssests " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Overwrites npa_data.json in MODE_PRIVATE. Errors are only logged, so fetchNpaData still
     * clears the tables and returns the data when the write fails.
     */
    public final void writeNpaDataFile(String npaData) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("npa_data.json", Context.MODE_PRIVATE));
            outputStreamWriter.write(npaData);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            AppLogger.log(tag, "writeFileInInternalStorage FileName");

        } catch (Exception e) {
            AppLogger.log(tag, "writeFileInInternalStorage--->" + e.getMessage());
        }
    }

    /**
     * Stores the image as fileName + ".jpg" in the NpaData folder that createZipFile archives. An
     * existing file of that name is overwritten. Returns the path, or null on failure.
     */
    public String saveScaledBitmap(Bitmap loadedImage, String fileName) {
        try {

            // Scales to exactly 200x200 regardless of the source aspect ratio, with filtering off.
            loadedImage = Bitmap.createScaledBitmap(loadedImage, 200,200, false);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The whole JPEG at quality 100 is built in memory before the destination file is
            // opened.
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            String root = context.getFilesDir().toString();

            File myDir = new File(root, "NetVelocityEngineer" + File.separator + "NpaData");

            if (!myDir.exists()) myDir.mkdirs();

            File destination = new File(myDir.getPath() + File.separator + fileName + ".jpg");

            // createNewFile returns false for an existing file; the FileOutputStream below
            // truncates it either way.
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);

            fo.write(byteArrayOutputStream.toByteArray());
            fo.close();

            return destination.getPath();

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
}

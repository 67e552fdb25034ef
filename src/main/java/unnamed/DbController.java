/*
 * Keeps the app's local SQLite store: a cache of vendor names keyed by a transformed MAC address,
 * per-test history rows, user feedback reports, one signed-in user row and a profile row. One
 * shared helper comes from getInstance and opens the file on demand. onCreate builds every table,
 * and onUpgrade adds any missing columns before rebuilding the vendor cache. Writers flatten bean
 * objects into ContentValues, turning Boolean flags into 1 or 0 and passing tokens, user names,
 * checksums and the internal IP through AesGcmHelper. Readers run full-row queries and map each
 * column back, turning NULL into null, while decryptValue and readCheckSum fall back to
 * LegacyCipher. A history row stays pending while is_uploaded is NULL and is marked 1 once sent,
 * whereas a feedback row is deleted once sent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvador.nvengineer.beans.Feedback;
import com.welvador.nvengineer.beans.LoginResponseHolder;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.beans.UserDetails;
import com.welvador.nvengineer.holders.Associate;
import com.welvador.nvengineer.holders.GeoBondUserDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file lazily. The first getReadableDatabase or getWritableDatabase
 * call creates it and runs onCreate, or runs onUpgrade when the stored version is below
 * DB_VERSION. Every method here reaches the database through one of those two calls, so none needs
 * an explicit open step, and the first call may be the one that pays for a whole schema migration.
 */
public class DbController extends SQLiteOpenHelper {

    /**
     * This is the file name in the app's database directory. Changing it starts from an empty
     * store, because the helper would then find no file, create a new one and run onCreate there
     * instead of migrating the existing data through onUpgrade.
     */
    private static final String DB_NAME = "NetVelocityEngineer.db";
    /**
     * Raising this number makes the helper call onUpgrade on devices holding an older file. That
     * is the only path that adds new columns to tables that already exist. A column added to the
     * CREATE statements in onCreate alone reaches fresh installs only, and inserts naming it would
     * fail on upgraded devices.
     */
    private static final int DB_VERSION = 54;
    /**
     * Kept for onUpgrade, which writes a SharedPreferences flag and calls
     * AppUtils.onDatabaseUpgrade. It is also passed to AppUtils.getInstance by the decodability
     * checks in cursorToTestHistory and decryptValue.
     */
    public Context context;

    /**
     * Names the three columns that onCreate gives vendor_table, in declaration order. The array
     * and that CREATE statement have to change together.
     */
    public static final String[] DEFAULT_COLUMNS = {
            "_id",
            "vendor_name",
            "mac"
    };
    /**
     * The field is volatile so that a thread which reads a non-null reference in getInstance also
     * sees the fully constructed helper.
     */
    public static volatile DbController sInstance = null;

    /**
     * Passes the fixed file name and DB_VERSION to SQLiteOpenHelper, with a null cursor factory so
     * the default cursors are used. Opening is deferred until the first database call, so the
     * constructor does no disk work.
     */
    public DbController(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Returns one shared helper, built on the first call with that call's context; later calls
     * ignore their argument. The method is already synchronized on the class, so the inner block
     * with its second null check takes the same lock again and repeats the same test.
     */
    public static synchronized DbController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DbController.class) {
                if (sInstance == null) {
                    sInstance = new DbController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores a MAC-to-vendor pair and returns the new row id. Because mac is UNIQUE NOT NULL,
     * inserting a MAC that is already cached, or a transform result of null, breaks the
     * constraint; SQLiteDatabase.insert reports that by returning -1 rather than throwing, so
     * callers can simply ignore a duplicate.
     */
    public long insertVendor(String macAddress, String vendor) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The key passes through MacAddressUtils.encryptMac before it is stored. getVendorName
        // applies the same step to its lookup key, so both methods must keep using one transform
        // or lookups stop matching rows written earlier.
        macAddress = MacAddressUtils.encryptMac(macAddress);
        values.put("mac", macAddress);
        values.put("vendor_name", vendor);
        return db.insert("vendor_table", null, values);
    }

    /**
     * Looks up a cached vendor by MAC, transforming the key the same way insertVendor did before
     * matching. The UNIQUE mac column allows at most one row. moveToFirst therefore either finds
     * that row or leaves vendorName null, which is also the result for every MAC right after
     * onUpgrade has emptied the cache.
     */
    public String getVendorName(String macAddress) {
        String vendorName = null;
        SQLiteDatabase db = this.getReadableDatabase();
        macAddress = MacAddressUtils.encryptMac(macAddress);
        Cursor cursor = db.query("vendor_table", new String[]{"vendor_name"},
                "mac=?", new String[]{macAddress}, null, null, null);
        if (cursor.moveToFirst()) {
            vendorName = cursor.getString(cursor.getColumnIndexOrThrow("vendor_name"));
        }
        cursor.close();
        return vendorName;
    }

    /**
     * Runs once when the file does not exist, and again at the end of onUpgrade. Every statement
     * uses CREATE TABLE IF NOT EXISTS, so on an existing database this method only supplies
     * missing tables and never changes the columns of tables already present. That is why
     * onUpgrade adds columns separately before calling it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DBController", "onCreate() start");

        // mac is UNIQUE, which limits the cache to one vendor per transformed MAC and makes a
        // duplicate insert return -1. _id is the rowid alias that insert returns.
        String CREATE_VENDOR_TABLE = "CREATE TABLE IF NOT EXISTS vendor_table (_id INTEGER PRIMARY KEY NOT NULL,mac TEXT UNIQUE NOT NULL,vendor_name TEXT NOT NULL)";
        db.execSQL(CREATE_VENDOR_TABLE);
        // history_id INTEGER PRIMARY KEY aliases the SQLite rowid, so each insertTestHistory call
        // gets a fresh id. markHistoryUploaded, updateHistoryComment and updateHistorySites later
        // match on that id. is_uploaded has no default, so a new row starts NULL, the pending
        // state. Any column added here for new installs also needs an addColumnIfNotExist line in
        // onUpgrade for existing files.
        String CREATE_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS table_history(history_id INTEGER PRIMARY KEY,started_on LONG,ended_on LONG,mnc LONG,mcc LONG,pci INTEGER,cell_id INTEGER,tac INTEGER,lac INTEGER,psc INTEGER,latitude DOUBLE,longitude DOUBLE,security_type TEXT,ssid TEXT,bssid TEXT,channel INTEGER,min_snr INTEGER, max_snr INTEGER, avg_snr INTEGER, min_noise REAL, max_noise REAL, avg_noise REAL,min_signal FLOAT,max_signal FLOAT,avg_signal FLOAT,frequency INTEGER,min_linkSpeed FLOAT,max_linkSpeed FLOAT,avg_linkSpeed FLOAT,min_rsrp INTEGER, max_rsrp INTEGER, avg_rsrp INTEGER, min_rsrq INTEGER, max_rsrq INTEGER, avg_rsrq INTEGER, min_rssi INTEGER, max_rssi INTEGER, avg_rssi INTEGER,min_sinr FLOAT,max_sinr FLOAT,avg_sinr FLOAT,min_rxlevel INTEGER,max_rxlevel INTEGER,avg_rxlevel INTEGER,min_rxq INTEGER,max_rxq INTEGER,avg_rxq INTEGER,min_rscp INTEGER,max_rscp INTEGER,avg_rscp INTEGER,min_ecno INTEGER,max_ecno INTEGER,avg_ecno INTEGER,min_ecio INTEGER,max_ecio INTEGER,avg_ecio INTEGER,network_subtype TEXT,network_type TEXT,min_ul_rate DOUBLE,max_ul_rate DOUBLE,avg_ul_rate DOUBLE,min_dl_rate DOUBLE,max_dl_rate DOUBLE,avg_dl_rate DOUBLE,dl_points TEXT,ul_points TEXT,min_latency DOUBLE,max_latency DOUBLE,avg_latency DOUBLE,pckt_transmitted DOUBLE,pckt_received DOUBLE,pckt_loss DOUBLE,latency_time DOUBLE,jitter DOUBLE,client_operator_name TEXT,client_ping_ip_address TEXT,destination_ping_ip_address TEXT,browsing_url1 TEXT,browsing_url2 TEXT,browsing_url3,url1_responsecode INTEGER,url2_responsecode INTEGER,url3_responsecode INTEGER,url1_browsing_time REAL,url2_browsing_time REAL,url3_browsing_time REAL,avg_browsing_time REAL,is_uploaded INTEGER,imsi TEXT,imei TEXT,make TEXT,model TEXT,device_os TEXT,address TEXT,star_rating INTEGER,netvelocityId TEXT, versionName TEXT, nvModule TEXT, baseband TEXT, buildNumber TEXT, cpuUsage TEXT, memoryUsage TEXT, macAddress TEXT,isDualSimCardReady INTEGER, isEcNoCaptured INTEGER,isRxQualityCaptured INTEGER,isWiFiRssiCaptured INTEGER,isWiFiSnrCaptured INTEGER,gpsStatus TEXT,band TEXT,mobileNumber TEXT,internalIp TEXT,user_comment TEXT,charger_connected_status INTEGER,battery_level TEXT,voltage TEXT,temperature TEXT,user_id INTEGER,active_test_type TEXT,neighboursInfo TEXT,nearestServerCity TEXT,nearestServerIP TEXT,networkTypeWhenWifi TEXT,operatorNameWhenWifi TEXT,ipV4 TEXT,ipV6 TEXT,location_source TEXT, wifi_min_rssi INTEGER, wifi_max_rssi INTEGER, wifi_avg_rssi INTEGER,notification_id TEXT,isEnterprise TEXT,deviceChipset TEXT,deviceSerialNo TEXT,deviceSOCModel TEXT,deviceCoreArch TEXT,isManual TEXT, ueLocationIndoorOutdoor TEXT, ueCellType TEXT, nearestServerFrom TEXT, nearestServerFetchTime LONG, serverlatitude DOUBLE, serverlongitude DOUBLE, sites TEXT,isDciEnabled INTEGER,wifiScanList TEXT, mfrName TEXT, modelNumber TEXT, serialNumber TEXT, deviceMac TEXT, eanNumber TEXT, workorderId TEXT, recipeId TEXT, unique_wo_id TEXT, internal_ip TEXT, external_ip TEXT, android_id TEXT, cell_id_5g , duration LONG, cell_id_list TEXT, pci_list TEXT, gNode_B INTEGER, arfcn INTEGER, nCI TEXT, activeUser TEXT, earfcn INTEGER)";
        db.execSQL(CREATE_TABLE_HISTORY);


        // Create user table
        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS table_user(user_id INTEGER ,user_name TEXT,check_sum TEXT,user_type TEXT,refresh_token TEXT,access_token TEXT, modified_time LONG,username TEXT)";
        // table_user has no key and no uniqueness rule. saveUser keeps it to a single row by
        // updating whenever getUser finds a row and inserting only otherwise.
        db.execSQL(CREATE_USER_TABLE);

        // Create Sync table.
        String CREATE_USER_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS table_user_sync_status(user_id INTEGER,last_sync_time LONG)";
        db.execSQL(CREATE_USER_SYNC_TABLE);

        // Create Feedback table.
        String CREATE_FEEDBACK_TABLE = "CREATE TABLE IF NOT EXISTS table_feedback(feedback_id INTEGER PRIMARY KEY,where_happened TEXT,when_happened LONG,test_area TEXT,problem_type TEXT,problem_subtype TEXT,notes TEXT,imsi TEXT,imei TEXT,make TEXT,model TEXT,device_os TEXT,operator_name TEXT ,network_type TEXT,mcc INTEGER,mnc INTEGER,latitude DOUBLE,longitude DOUBLE,starRating FLOAT,feedback_type TEXT,star_rating_data FLOAT,star_rating_coverage FLOAT,voice_unable_to_make_call INTEGER,voice_call_drop INTEGER,voice_poor_audio INTEGER,voice_mute INTEGER,voice_one_way_audio INTEGER,data_slow_speed INTEGER,data_unable_to_connect INTEGER,poor_coverage_indoor INTEGER,poor_coverage_outdoor INTEGER,pci INTEGER, cellId INTEGER,tac INTEGER,wifi_connected INTEGER,wifi_name TEXT,rssi_wifi INTEGER,snr_wifi INTEGER,ul_rate DOUBLE,dl_rate DOUBLE,version_name TEXT,nv_module TEXT,baseband TEXT,build_number TEXT,mobile_number TEXT,rsrp_lte INTEGER,rsrq_lte INTEGER,rssi_lte INTEGER,sinr_lte DOUBLE,rxlevel_2g INTEGER,rxquality_2g INTEGER,rscp_3g INTEGER,ecno_3g INTEGER,band TEXT,charger_connected_status INTEGER,battery_level TEXT,voltage TEXT,temperature TEXT,network_type_when_Wifi TEXT)";
        // feedback_id INTEGER PRIMARY KEY aliases the rowid. markFeedbackUploaded deletes by it,
        // so a feedback row exists only until it has been uploaded.
        db.execSQL(CREATE_FEEDBACK_TABLE);

        // Create my profile table.
        String CREATE_MY_PROFILE_TABLE = "CREATE TABLE IF NOT EXISTS table_my_profile(facebook_uid TEXT, netvelocity_uid TEXT,first_name TEXT, last_name TEXT, name TEXT, email TEXT, gender TEXT, accesstoken TEXT, profilepic TEXT, imei TEXT, imsi TEXT, make TEXT, model TEXT, os TEXT, social_network TEXT,thumbnail_url TEXT)";
        // table_my_profile has no key column. insertMyProfile always appends, while the update
        // methods and deleteMyProfile act on every row at once because they pass no where clause.
        db.execSQL(CREATE_MY_PROFILE_TABLE);
        Log.d("DBController", "onCreate(): tables created");
    }

    /**
     * Runs when the helper finds a stored version below DB_VERSION. It first raises the
     * first-launch flag and notifies AppUtils, then migrates the schema. Each step is idempotent:
     * columns are added only when missing and tables are created only when absent. The same code
     * therefore serves a jump from any older version, whether the file lacks only earfcn or lacks
     * dozens of history columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // commit writes the flag synchronously, so it is on disk before AppUtils.onDatabaseUpgrade
        // runs and before the migration below, which can take a while on a large history table.
        SharedPreferences settings1 = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings1.edit();
        editor.putBoolean("keyIsLaunchedFirstTime", true);
        editor.commit();
        AppUtils.onDatabaseUpgrade(context);

        // SQLiteOpenHelper sends a lower requested version to onDowngrade, so this test is true
        // whenever the helper itself calls this method. It only matters for a direct call that
        // passes equal versions.
        if (oldVersion < newVersion) {
            AppLogger.log("DBController", "onUpgrade(): updating database");

            // One try block wraps every addition. The first ALTER TABLE that throws skips all the
            // later ones, the exception is only logged, and the drops and the onCreate call below
            // still run. For example, if table_history lacks earfcn, columnExists returns false
            // and ALTER TABLE table_history ADD COLUMN earfcn INTEGER DEFAULT NULL runs, leaving
            // NULL in every existing row.
            try {
                addColumnIfNotExist(db, "table_history", "mobileNumber", "TEXT");
                addColumnIfNotExist(db, "table_history", "band", "TEXT");
                addColumnIfNotExist(db, "table_history", "gpsStatus", "TEXT");
                addColumnIfNotExist(db, "table_history", "isWiFiSnrCaptured", "INTEGER");
                addColumnIfNotExist(db, "table_history", "isWiFiRssiCaptured", "INTEGER");
                addColumnIfNotExist(db, "table_history", "isRxQualityCaptured", "INTEGER");
                addColumnIfNotExist(db, "table_history", "isEcNoCaptured", "INTEGER");
                addColumnIfNotExist(db, "table_history", "isDualSimCardReady", "INTEGER");
                addColumnIfNotExist(db, "table_history", "macAddress", "TEXT");
                addColumnIfNotExist(db, "table_history", "memoryUsage", "TEXT");
                addColumnIfNotExist(db, "table_history", "cpuUsage", "TEXT");
                addColumnIfNotExist(db, "table_history", "buildNumber", "TEXT");
                addColumnIfNotExist(db, "table_history", "baseband", "TEXT");
                addColumnIfNotExist(db, "table_history", "nvModule", "TEXT");
                addColumnIfNotExist(db, "table_history", "versionName", "TEXT");
                addColumnIfNotExist(db, "table_history", "internalIp", "TEXT");
                addColumnIfNotExist(db, "table_history", "netvelocityId", "TEXT");
                addColumnIfNotExist(db, "table_history", "user_comment", "TEXT");
                addColumnIfNotExist(db, "table_history", "charger_connected_status", "INTEGER");
                addColumnIfNotExist(db, "table_history", "battery_level", "TEXT");
                addColumnIfNotExist(db, "table_history", "voltage", "TEXT");
                addColumnIfNotExist(db, "table_history", "temperature", "TEXT");
                addColumnIfNotExist(db, "table_history", "active_test_type", "TEXT");
                addColumnIfNotExist(db, "table_history", "user_id", "INTEGER");
                addColumnIfNotExist(db, "table_history", "neighboursInfo", "TEXT");
                addColumnIfNotExist(db, "table_history", "nearestServerCity", "TEXT");
                addColumnIfNotExist(db, "table_history", "nearestServerIP", "TEXT");
                addColumnIfNotExist(db, "table_history", "networkTypeWhenWifi", "TEXT");
                addColumnIfNotExist(db, "table_history", "operatorNameWhenWifi", "TEXT");
                addColumnIfNotExist(db, "table_history", "ipV4", "TEXT");
                addColumnIfNotExist(db, "table_history", "ipV6", "TEXT");
                addColumnIfNotExist(db, "table_history", "location_source", "TEXT");
                addColumnIfNotExist(db, "table_history", "wifi_min_rssi", "INTEGER");
                addColumnIfNotExist(db, "table_history", "wifi_max_rssi", "INTEGER");
                addColumnIfNotExist(db, "table_history", "wifi_avg_rssi", "INTEGER");
                addColumnIfNotExist(db, "table_history", "notification_id", "TEXT");
                addColumnIfNotExist(db, "table_history", "isEnterprise", "TEXT");
                addColumnIfNotExist(db, "table_history", "deviceChipset", "TEXT");
                addColumnIfNotExist(db, "table_history", "deviceSerialNo", "TEXT");
                addColumnIfNotExist(db, "table_history", "deviceSOCModel", "TEXT");
                addColumnIfNotExist(db, "table_history", "deviceCoreArch", "TEXT");
                addColumnIfNotExist(db, "table_history", "isManual", "TEXT");
                addColumnIfNotExist(db, "table_history", "ueLocationIndoorOutdoor", "TEXT");
                addColumnIfNotExist(db, "table_history", "ueCellType", "TEXT");
                addColumnIfNotExist(db, "table_history", "nearestServerFrom", "TEXT");
                addColumnIfNotExist(db, "table_history", "nearestServerFetchTime", "LONG");
                addColumnIfNotExist(db, "table_history", "serverlatitude", "DOUBLE");
                addColumnIfNotExist(db, "table_history", "serverlongitude", "DOUBLE");
                addColumnIfNotExist(db, "table_history", "sites", "TEXT");
                addColumnIfNotExist(db, "table_history", "isDciEnabled", "INTEGER");
                addColumnIfNotExist(db, "table_history", "wifiScanList", "TEXT");
                addColumnIfNotExist(db, "table_history", "mfrName", "TEXT");
                addColumnIfNotExist(db, "table_history", "modelNumber", "TEXT");
                addColumnIfNotExist(db, "table_history", "serialNumber", "TEXT");
                addColumnIfNotExist(db, "table_history", "deviceMac", "TEXT");
                addColumnIfNotExist(db, "table_history", "eanNumber", "TEXT");
                addColumnIfNotExist(db, "table_history", "workorderId", "TEXT");
                addColumnIfNotExist(db, "table_history", "recipeId", "TEXT");
                addColumnIfNotExist(db, "table_history", "unique_wo_id", "TEXT");
                addColumnIfNotExist(db, "table_history", "internal_ip", "TEXT");
                addColumnIfNotExist(db, "table_history", "external_ip", "TEXT");
                addColumnIfNotExist(db, "table_history", "android_id", "TEXT");
                addColumnIfNotExist(db, "table_history", "duration", "LONG");
                addColumnIfNotExist(db, "table_history", "cell_id_5g", "LONG");
                addColumnIfNotExist(db, "table_history", "cell_id_list", "LONG");
                addColumnIfNotExist(db, "table_history", "pci_list", "LONG");
                addColumnIfNotExist(db, "table_history", "gNode_B", "INTEGER");
                addColumnIfNotExist(db, "table_history", "nCI", "TEXT");
                addColumnIfNotExist(db, "table_history", "arfcn", "INTEGER");
                addColumnIfNotExist(db, "table_history", "earfcn", "INTEGER");
                addColumnIfNotExist(db, "table_history", "activeUser", "TEXT");


                // username is the only column table_user has gained beyond its first set. saveUser
                // writes it as given, without passing it through AesGcmHelper.
                addColumnIfNotExist(db, "table_user", "username", "TEXT");

                // Feedback columns follow the same rule as history columns. Every column that
                // insertFeedback writes must exist, either from here or from onCreate; otherwise
                // the insert fails on older files and insertFeedback returns -1.
                addColumnIfNotExist(db, "table_feedback", "star_rating_data", "FLOAT");
                addColumnIfNotExist(db, "table_feedback", "star_rating_coverage", "FLOAT");
                addColumnIfNotExist(db, "table_feedback", "voice_unable_to_make_call", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "voice_call_drop", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "voice_poor_audio", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "voice_mute", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "voice_one_way_audio", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "data_slow_speed", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "data_unable_to_connect", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "poor_coverage_indoor", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "poor_coverage_outdoor", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "pci", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "cellId", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "tac", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "wifi_connected", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "wifi_name", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "rssi_wifi", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "snr_wifi", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "ul_rate", "DOUBLE");
                addColumnIfNotExist(db, "table_feedback", "dl_rate", "DOUBLE");
                addColumnIfNotExist(db, "table_feedback", "version_name", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "nv_module", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "baseband", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "build_number", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "mobile_number", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "rsrp_lte", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "rsrq_lte", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "rssi_lte", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "sinr_lte", "DOUBLE");
                addColumnIfNotExist(db, "table_feedback", "rxlevel_2g", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "rxquality_2g", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "rscp_3g", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "ecno_3g", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "band", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "charger_connected_status", "INTEGER");
                addColumnIfNotExist(db, "table_feedback", "battery_level", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "voltage", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "temperature", "TEXT");
                addColumnIfNotExist(db, "table_feedback", "network_type_when_Wifi", "TEXT");

                // This adds the profile thumbnail column. cursorToMyProfile still checks for it by
                // column index, so a profile read works even if this line never ran.
                addColumnIfNotExist(db, "table_my_profile", "thumbnail_url", "TEXT");
            } catch (Exception e) {
                AppLogger.log("DBController", "Exception in onUpgrade");
                e.printStackTrace();
            }
            // Dropping vendor_table and letting onCreate rebuild it empties the MAC-to-vendor
            // cache on every upgrade, so getVendorName returns null until entries are inserted
            // again.
            db.execSQL("DROP TABLE IF EXISTS vendor_table");
            db.execSQL("DROP TABLE IF EXISTS table_wifi_history");
            // onCreate runs after the drops, so vendor_table comes back empty but with its UNIQUE
            // mac rule. It also creates any other table that is missing. Tables already present
            // keep their rows, including the columns just added above.
            this.onCreate(db);
        }
    }

    /**
     * Detects a column by reading the table's header: SELECT * ... LIMIT 0 returns no rows, but
     * its cursor still lists every column name, and getColumnIndex gives -1 for a name not among
     * them. Any exception, such as a missing table, makes the result false. The table name is
     * placed straight into the SQL text, so it must be a plain table identifier.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnKey) {
        Cursor cursor = null;
        boolean isColumnExist = false;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor.getColumnIndex(columnKey) != -1) isColumnExist = true;
        } catch (Exception e) {
            isColumnExist = false;
        } finally {
            if (cursor != null) cursor.close();
        }
        return isColumnExist;
    }

    /**
     * ADD COLUMN with DEFAULT NULL leaves every existing row holding NULL in the new column. The
     * readers turn that NULL into null for nullable fields and into false for the flag columns
     * they compare with 1. The name and type are pasted in unchanged, so ("table_user",
     * "username", "TEXT") runs ALTER TABLE table_user ADD COLUMN username TEXT DEFAULT NULL.
     */
    public final void addColumnIfNotExist(SQLiteDatabase db, String tableName, String columnName, String dataType) {
        if (!columnExists(db, tableName, columnName)) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType + " DEFAULT NULL");
        }
    }


    /**
     * Flattens a Feedback into one table_feedback row and returns its feedback_id, or -1 when the
     * insert fails. Scalar fields are copied as given, so a getter that returns null produces
     * NULL, which cursorToFeedback reads back as null. The Boolean flags follow a different rule,
     * described below.
     */
    public long insertFeedback(Feedback feedback) {
        Log.d("feedback", "INSERT Feedback");
        ContentValues values = new ContentValues();

        values.put("where_happened", feedback.getWhereHappened());
        values.put("when_happened", feedback.getWhenHappened());
        values.put("test_area", feedback.getTestArea());
        values.put("problem_type", feedback.getProblemType());
        values.put("problem_subtype", feedback.getProblemSubtype());
        values.put("notes", feedback.getNotes());
        values.put("imsi", feedback.getImsi());
        values.put("imei", feedback.getImei());
        values.put("make", feedback.getMake());
        values.put("model", feedback.getModel());
        values.put("device_os", feedback.getDeviceOS());
        values.put("operator_name", feedback.getOperatorName());
        values.put("network_type", feedback.getNetworkType());
        values.put("mcc", feedback.getMcc());
        values.put("mnc", feedback.getMnc());
        values.put("latitude", feedback.getLatitude());
        values.put("longitude", feedback.getLongitude());
        values.put("starRating", feedback.getStarRating());
        values.put("feedback_type", feedback.getFeedbackType());

        values.put("star_rating_data", feedback.getStarRatingData());
        values.put("star_rating_coverage", feedback.getStarRatingCoverage());
        values.put("network_type_when_Wifi", feedback.getNetworkTypeWhenWifi());
        // Each Boolean flag is stored as 1 only when it is non-null and true; null and false both
        // become 0. After a round trip through cursorToFeedback, a null flag therefore comes back
        // as false. Testing for null before the value is unboxed keeps a null getter from
        // throwing.
        if (feedback.getVoiceUnableToMakeCall() != null && feedback.getVoiceUnableToMakeCall()) {
            values.put("voice_unable_to_make_call", 1);
        } else {
            values.put("voice_unable_to_make_call", 0);
        }

        if (feedback.getVoiceCallDrop() != null && feedback.getVoiceCallDrop()) {
            values.put("voice_call_drop", 1);
        } else {
            values.put("voice_call_drop", 0);
        }

        if (feedback.getVoicePoorAudio() != null && feedback.getVoicePoorAudio()) {
            values.put("voice_poor_audio", 1);
        } else {
            values.put("voice_poor_audio", 0);
        }

        if (feedback.getVoiceMute() != null && feedback.getVoiceMute()) {
            values.put("voice_mute", 1);
        } else {
            values.put("voice_mute", 0);
        }

        if (feedback.getVoiceOneWayAudio() != null && feedback.getVoiceOneWayAudio()) {
            values.put("voice_one_way_audio", 1);
        } else {
            values.put("voice_one_way_audio", 0);
        }

        if (feedback.getDataSlowSpeed() != null && feedback.getDataSlowSpeed()) {
            values.put("data_slow_speed", 1);
        } else {
            values.put("data_slow_speed", 0);
        }

        if (feedback.getDataUnableToConnect() != null && feedback.getDataUnableToConnect()) {
            values.put("data_unable_to_connect", 1);
        } else {
            values.put("data_unable_to_connect", 0);
        }

        if (feedback.getCoveragePoorCoverageIndoor() != null && feedback.getCoveragePoorCoverageIndoor()) {
            values.put("poor_coverage_indoor", 1);
        } else {
            values.put("poor_coverage_indoor", 0);
        }

        if (feedback.getCoveragePoorCoverageOutdoor() != null && feedback.getCoveragePoorCoverageOutdoor()) {
            values.put("poor_coverage_outdoor", 1);
        } else {
            values.put("poor_coverage_outdoor", 0);
        }

        values.put("pci", feedback.getPci());
        values.put("cellId", feedback.getCellId());
        values.put("tac", feedback.getTac());

        if (feedback.getWifiConnected() != null && feedback.getWifiConnected()) {
            values.put("wifi_connected", 1);
        } else {
            values.put("wifi_connected", 0);
        }

        values.put("wifi_name", feedback.getWifiName());
        values.put("rssi_wifi", feedback.getRssiWifi());
        values.put("snr_wifi", feedback.getSnrWifi());
        values.put("ul_rate", feedback.getUlRate());
        values.put("dl_rate", feedback.getDlRate());
        values.put("version_name", feedback.getVersionName());
        values.put("nv_module", feedback.getNvModule());
        values.put("baseband", feedback.getBaseband());
        values.put("build_number", feedback.getBuildNumber());
        values.put("mobile_number", feedback.getMobileNumber());
        values.put("rsrp_lte", feedback.getRsrpLTE());
        values.put("rsrq_lte", feedback.getRsrqLTE());
        values.put("rssi_lte", feedback.getRssiLTE());
        values.put("sinr_lte", feedback.getSinrLTE());
        values.put("rxlevel_2g", feedback.getRxLevel2G());
        values.put("rxquality_2g", feedback.getRxQuality2G());
        values.put("rscp_3g", feedback.getRscp3G());
        values.put("ecno_3g", feedback.getEcno3G());
        values.put("band", feedback.getBand());

        if (feedback.getChargerConnectedStatus() != null && feedback.getChargerConnectedStatus()) {
            values.put("charger_connected_status", 1);
        } else {
            values.put("charger_connected_status", 0);
        }
        values.put("battery_level", feedback.getBatteryLevel());
        values.put("voltage", feedback.getVoltage());
        values.put("temperature", feedback.getTemperature());

        // insertRow goes through getWritableDatabase, so this may be the call that first creates
        // or upgrades the database file.
        return insertRow("table_feedback", values);
    }

    /*
     * Inserts a test result into the Database
     */
    public long insertTestHistory(TestHistory testHistory) {
        // Returns the new history_id, or -1 on failure. workorderId decides which lists a row
        // appears in. getHistoryCountByNetwork and getAdhocSpeedTestHistory take only rows where
        // it is NULL, and deleteUploadedWorkorderHistory removes only rows where it is set and the
        // upload has been marked.
        Log.d("DBController", "insertTestHistory : " + testHistory);
        ContentValues values = new ContentValues();
        //inserted user ID.
        values.put("user_id", testHistory.getUserid());

        values.put("started_on", testHistory.getStartedOn());
        values.put("ended_on", testHistory.getEndedOn());
        values.put("mnc", testHistory.getMnc());
        values.put("mcc", testHistory.getMcc());
        values.put("pci", testHistory.getPci());
        values.put("cell_id", testHistory.getCellId());
        values.put("tac", testHistory.getTac());
        values.put("lac", testHistory.getLac());
        values.put("latitude", testHistory.getLatitude());
        values.put("longitude", testHistory.getLongitude());

        values.put("min_rsrp", testHistory.getMinRsrp());
        values.put("max_rsrp", testHistory.getMaxRsrp());
        values.put("avg_rsrp", testHistory.getAvgRsrp());
        values.put("min_rsrq", testHistory.getMinRsrq());
        values.put("max_rsrq", testHistory.getMaxRsrq());
        values.put("avg_rsrq", testHistory.getAvgRsrq());
        values.put("min_rssi", testHistory.getMinRssi());
        values.put("max_rssi", testHistory.getMaxRssi());
        values.put("avg_rssi", testHistory.getAvgRssi());
        values.put("min_sinr", testHistory.getMinSinr());
        values.put("max_sinr", testHistory.getMaxSinr());
        values.put("avg_sinr", testHistory.getAvgSinr());

        values.put("min_rscp", testHistory.getMinRscp());
        values.put("max_rscp", testHistory.getMaxRscp());
        values.put("avg_rscp", testHistory.getAvgRscp());
        values.put("psc", testHistory.getPsc());
        values.put("min_ecno", testHistory.getMinEcNo());
        values.put("max_ecno", testHistory.getMaxEcNo());
        values.put("avg_ecno", testHistory.getAvgEcNo());
        values.put("min_rxlevel", testHistory.getMinRxLevel());
        values.put("max_rxlevel", testHistory.getMaxRxLevel());
        values.put("avg_rxlevel", testHistory.getAvgRxLevel());
        values.put("min_rxq", testHistory.getMinRxquality());
        values.put("max_rxq", testHistory.getMaxRxquality());
        values.put("avg_rxq", testHistory.getAvgRxquality());
        values.put("min_ecio", testHistory.getMinEcIo());
        values.put("max_ecio", testHistory.getMaxEcIo());
        values.put("avg_ecio", testHistory.getAvgEcIo());

        values.put("network_subtype", testHistory.getNetworkSubtype());
        values.put("network_type", testHistory.getType());
        values.put("min_ul_rate", testHistory.getMinUlRate());
        values.put("max_ul_rate", testHistory.getMaxUlRate());
        values.put("avg_ul_rate", testHistory.getAvgUlRate());

        values.put("min_dl_rate", testHistory.getMinDlRate());
        values.put("max_dl_rate", testHistory.getMaxDlRate());
        values.put("dl_points", testHistory.getDlPoints());
        values.put("ul_points", testHistory.getUlPoints());
        values.put("avg_dl_rate", testHistory.getAvgDlRate());
        values.put("min_latency", testHistory.getMinLatency());
        values.put("max_latency", testHistory.getMaxLatency());
        values.put("avg_latency", testHistory.getAvgLatency());
        values.put("pckt_transmitted", testHistory.getPcktTransmitted());
        values.put("pckt_received", testHistory.getPcktReceived());
        values.put("pckt_loss", testHistory.getPcktLoss());
        // The latency_time column is filled from getTime, and cursorToTestHistory writes it back
        // through setTime. The column name and the accessor names differ, so a rename has to
        // update both sides.
        values.put("latency_time", testHistory.getTime());
        values.put("jitter", testHistory.getJitter());
        values.put("client_operator_name", testHistory.getClientOperatorName());
        values.put("client_ping_ip_address", testHistory.getClientPingIpAddress());
        values.put("destination_ping_ip_address", testHistory.getDestinationPingIpAddress());
        values.put("security_type", testHistory.getSecurityType());
        values.put("ssid", testHistory.getSsid());
        values.put("bssid", testHistory.getBssid());
        values.put("channel", testHistory.getChannel());
        values.put("min_snr", testHistory.getMinSnr());
        values.put("max_snr", testHistory.getMaxSnr());
        values.put("avg_snr", testHistory.getAvgSnr());
        values.put("min_noise", testHistory.getMinNoise());
        values.put("max_noise", testHistory.getMaxNoise());
        values.put("avg_noise", testHistory.getAvgNoise());
        values.put("frequency", testHistory.getFrequency());
        values.put("min_linkSpeed", testHistory.getMinLinkspeed());
        values.put("max_linkSpeed", testHistory.getMaxLinkspeed());
        values.put("avg_linkSpeed", testHistory.getAvgLinkspeed());
        values.put("browsing_url1", testHistory.getUrl1());
        values.put("browsing_url2", testHistory.getUrl2());
        values.put("browsing_url3", testHistory.getUrl3());
        values.put("url1_responsecode", testHistory.getUrl1ResponseCode());
        values.put("url2_responsecode", testHistory.getUrl2ResponseCode());
        values.put("url3_responsecode", testHistory.getUrl3ResponseCode());
        values.put("url1_browsing_time", testHistory.getUrl1BrowseTime());
        values.put("url2_browsing_time", testHistory.getUrl2BrowseTime());
        values.put("url3_browsing_time", testHistory.getUrl3BrowseTime());

        // getHistoryNotUploaded selects only rows where is_uploaded IS NULL. A row inserted with
        // any non-null value here is never returned as pending. markHistoryUploaded sets it to 1.
        values.put("is_uploaded", testHistory.getIsUploaded());

        values.put("imsi", testHistory.getImsi());
        values.put("imei", testHistory.getImei());
        values.put("make", testHistory.getMake());
        values.put("model", testHistory.getModel());
        values.put("device_os", testHistory.getDeviceOS());
        values.put("address", testHistory.getAddress());
        values.put("star_rating", testHistory.getStarRating());
        values.put("netvelocityId", testHistory.getNetvelocityId());
        values.put("versionName", testHistory.getVersionName());
        values.put("nvModule", testHistory.getNvModule());
        values.put("baseband", testHistory.getBaseband());
        values.put("buildNumber", testHistory.getBuildNumber());
        values.put("cpuUsage", testHistory.getCpuUsage());
        values.put("memoryUsage", testHistory.getMemoryUsage());
        values.put("macAddress", testHistory.getMacAddress());


        // The dual-SIM flag is checked for null, so null and false both store 0. The four capture
        // flags below are tested directly, with no null check.
        if (testHistory.getIsDualSimCardReady() != null && testHistory.getIsDualSimCardReady() == true) {
            values.put("isDualSimCardReady", 1);
        } else {
            values.put("isDualSimCardReady", 0);
        }

        if (testHistory.isEcNoCaptured()) {
            values.put("isEcNoCaptured", 1);
        } else {
            values.put("isEcNoCaptured", 0);
        }

        if (testHistory.isRxQualityCaptured()) {
            values.put("isRxQualityCaptured", 1);
        } else {
            values.put("isRxQualityCaptured", 0);
        }

        if (testHistory.isWiFiRssiCapturedHistory()) {
            values.put("isWiFiRssiCaptured", 1);
        } else {
            values.put("isWiFiRssiCaptured", 0);
        }

        if (testHistory.isWiFiSnrCapturedHistory()) {
            values.put("isWiFiSnrCaptured", 1);
        } else {
            values.put("isWiFiSnrCaptured", 0);
        }

        values.put("gpsStatus", testHistory.getGpsStatus());
        values.put("band", testHistory.getBand());
        values.put("mobileNumber", testHistory.getMobileNumber());
        // A non-empty internal IP is stored as the output of AesGcmHelper.encrypt; null stays NULL
        // and an empty string is stored as it is. When reading, cursorToTestHistory decrypts only
        // values that AppUtils reports as decodable and returns any other value as stored, which
        // covers the empty string written here.
        String ip = testHistory.getInternalIp();
        if (ip != null && ip.length() != 0) {
            String encryptedIp = AesGcmHelper.encrypt(ip);
            values.put("internalIp", encryptedIp);
        } else {
            values.put("internalIp", testHistory.getInternalIp());
        }
        values.put("user_comment", testHistory.getUserComment());


        if(testHistory.isChargerConnected()) {
            values.put("charger_connected_status", 1);
        } else {
            values.put("charger_connected_status", 0);
        }

        values.put("battery_level", testHistory.getBatteryLevel());
        values.put("voltage", testHistory.getVoltage());
        values.put("temperature", testHistory.getTemperature());
        values.put("active_test_type", testHistory.getActiveTestType());
        values.put("neighboursInfo", testHistory.getNeighboursInfo());
        values.put("nearestServerCity", testHistory.getNearestServerCity());
        values.put("nearestServerIP", testHistory.getNearestServerIP());
        values.put("networkTypeWhenWifi", testHistory.getNetworkTypeWhenWifi());
        values.put("operatorNameWhenWifi", testHistory.getOperatorNameWhenWifi());
        values.put("ipV4", testHistory.getIpV4());
        values.put("ipV6", testHistory.getIpV6());
        values.put("location_source", testHistory.getLocationSource());
        values.put("wifi_min_rssi", testHistory.getWifiMinRssi());
        values.put("wifi_max_rssi", testHistory.getWifiMaxRssi());
        values.put("wifi_avg_rssi", testHistory.getWifiAvgRssi());
        values.put("notification_id", testHistory.getTestNotificationId());
        values.put("isEnterprise", testHistory.getIsEnterprise());
        values.put("deviceChipset", testHistory.getDeviceChipSet());
        values.put("deviceSerialNo", testHistory.getDeviceSerialNo());
        values.put("deviceSOCModel", testHistory.getDeviceSocModel());
        values.put("deviceCoreArch", testHistory.getDeviceCoreArch());
        values.put("isManual", testHistory.getIsManual());
        values.put("ueLocationIndoorOutdoor", testHistory.getUeLocationIndoorOutdoor());
        values.put("ueCellType", testHistory.getUeCellType());
        values.put("nearestServerFrom", testHistory.getNearestServerFrom());
        values.put("nearestServerFetchTime", testHistory.getNearestServerFetchTime());
        values.put("serverlatitude", testHistory.getServerlatitude());
        values.put("serverlongitude", testHistory.getServerlongitude());
        values.put("sites", testHistory.getSites());
        // isDciEnabled is written as 0 for every row, whatever the TestHistory holds, so
        // cursorToTestHistory returns false for it on rows created here.
        values.put("isDciEnabled", 0);
        values.put("wifiScanList", testHistory.getWifiScanList());

        values.put("mfrName", testHistory.getMfrName());
        values.put("modelNumber", testHistory.getModelNumber());
        values.put("serialNumber", testHistory.getSerialNumber());
        values.put("deviceMac", testHistory.getDeviceMac());
        values.put("eanNumber", testHistory.getEanNumber());
        values.put("workorderId", testHistory.getWorkorderId());
        values.put("recipeId", testHistory.getRecipeId());
        values.put("unique_wo_id", testHistory.getUniqueWoId());
        // internal_ip takes getDeviceInternalIp and is stored as given. It is a separate column
        // from internalIp above and does not pass through AesGcmHelper.
        values.put("internal_ip", testHistory.getDeviceInternalIp());
        values.put("external_ip", testHistory.getExternalIp());
        values.put("android_id", testHistory.getAndroidId());
        values.put("duration", testHistory.getDuration());
        values.put("cell_id_5g", testHistory.getCellId5G());
        // Both values are stored as the strings from getCellIdString and getPciString, and
        // cursorToTestHistory reads them back with getString into the matching setters.
        values.put("cell_id_list", testHistory.getCellIdString());
        values.put("pci_list", testHistory.getPciString());
        values.put("gNode_B", testHistory.getGNodeB());
        values.put("nCI", testHistory.getNCI());
        values.put("arfcn", testHistory.getArfcn());
        values.put("earfcn", testHistory.getEarfcn());
        values.put("activeUser", testHistory.getActiveUser());

        return insertRow("table_history", values);
    }


    /**
     * Always inserts. Nothing removes an earlier profile row first, and getMyProfile reads only
     * the first row.
     */
    public Long insertMyProfile(SocialUser socialUser) {
        Log.d("DBController", "insertMyProfile()");
        ContentValues values = new ContentValues();
        values.put("facebook_uid", socialUser.getFacebookUid());
        values.put("first_name", socialUser.getFirstName());
        values.put("last_name", socialUser.getLastName());
        values.put("name", socialUser.getName());
        values.put("email", socialUser.getEmail());
        values.put("gender", socialUser.getGender());
        values.put("accesstoken", socialUser.getAccessToken());
        values.put("profilepic", socialUser.getProfilePic());
        values.put("imei", socialUser.getImei());
        values.put("imsi", socialUser.getImsi());
        values.put("make", socialUser.getMake());
        values.put("model", socialUser.getModel());
        values.put("os", socialUser.getOs());
        values.put("social_network", socialUser.getSocialNetwork());
        values.put("thumbnail_url", socialUser.getThumbnailUrl());
        // insert returns the new rowid, or -1 on failure, boxed into the Long result. No existing
        // profile row is read or changed first.
        return this.getWritableDatabase().insert("table_my_profile", null, values);
    }

    /**
     * Counts tests that started before the cutoff and have no workorderId into five slots by
     * network type: [0] WiFi, [1] 2G, [2] 3G, [3] LTE, [4] NR, matched case-insensitively. Rows of
     * any other type are skipped, and a row with a NULL type throws inside the loop, is caught and
     * is skipped too. For example, rows typed "wifi", "LTE", "NR" and "5G" give {1, 0, 0, 1, 1}.
     */
    public int[] getHistoryCountByNetwork(long dateInMillis) {

        AppLogger.log("DBController", "getHistoryCount() :" + dateInMillis);

        int[] count = {0, 0, 0, 0, 0};
        long timeString = dateInMillis;
        // The cutoff is bound as text. The declared type LONG gives started_on numeric affinity in
        // SQLite, so the bound text is compared as a number and only rows that started strictly
        // before the cutoff are counted.
        String dateTime = "" + timeString;
        String selectionArgs[] = {dateTime};
        Cursor cursor = null;
        try {
            cursor = queryWithSelection("table_history", "started_on<? AND workorderId IS NULL", selectionArgs);
        } catch (Exception e) {
            AppLogger.log("DBController", e.toString());
        }
        // A failed query leaves cursor null, and the method then returns all zeros. Each row is
        // converted in full by cursorToTestHistory just to read its type, so a row that fails
        // conversion is left out of the count instead of stopping the loop.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    TestHistory testHistory = cursorToTestHistory(cursor);
                    // The first matching branch decides the slot, and equalsIgnoreCase means
                    // "Wifi", "WIFI" and "WiFi" all land in slot 0.
                    if (testHistory.getType().equalsIgnoreCase("WiFi")) {
                        ++count[0];
                    } else if (testHistory.getType().equalsIgnoreCase("2G")) {
                        ++count[1];
                    } else if (testHistory.getType().equalsIgnoreCase("3G")) {
                        ++count[2];
                    } else if (testHistory.getType().equalsIgnoreCase("LTE")) {
                        ++count[3];
                    } else if (testHistory.getType().equalsIgnoreCase("NR")) {
                        ++count[4];
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLogger.log("DBController", "getHistoryCount() result :" + cursor.getCount() + " count[0] " + count[0] + " count[1] " + count[1] + " count[2] " + count[2] + " count[3] " + count[3]);
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the newest test with usable coordinates, or null when there is none or any step
     * throws. The subquery finds the largest started_on among rows whose latitude and longitude
     * are non-NULL and not equal to '0.0'. The outer query then selects every row carrying that
     * started_on, and moveToLast takes the last one the cursor returns.
     */
    public TestHistory getLastHistoryWithValidLatLngs() {
        AppLogger.log("DBController", "getLastHistoryWithValidLatLngs()");

        Cursor cursor;
        TestHistory history = null;
        try {
            String selection = "started_on in (SELECT max(started_on) from table_history WHERE latitude IS NOT NULL AND longitude IS NOT NULL AND latitude != '0.0'  AND longitude != '0.0')";

            cursor = queryWithSelection("table_history", selection, null);
            if (cursor.moveToLast()) {
                history = cursorToTestHistory(cursor);
            }
            cursor.close();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;

    }

    /**
     * Reads only the first row of table_my_profile and returns null when the table is empty. On a
     * fresh cursor, moveToNext moves to the first row and returns false for an empty result.
     * cursorToMyProfile copies the columns raw, with no decryption.
     */
    public SocialUser getMyProfile() {
        Log.d("DBController", "getMyProfile()");
        Cursor cursor = queryTable("table_my_profile");
        SocialUser socialUser = null;
        try {
            if (cursor.moveToNext()) {
                socialUser = cursorToMyProfile(cursor);
            }
        } catch (CursorIndexOutOfBoundsException ciobe) {
            AppLogger.log("DBController", "No user in database");
            ciobe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return socialUser;
    }

    @SuppressLint("Range")
    public final TestHistory cursorToTestHistory(Cursor cursor) {
        TestHistory result = new TestHistory();

        if (cursor.isNull(cursor.getColumnIndex("user_id"))) {
            result.setUserid(null);
        } else {
            result.setUserid(cursor.getInt(cursor.getColumnIndex("user_id")));
        }

        if (cursor.isNull(cursor.getColumnIndex("history_id"))) {
            result.setId(null);
        } else {
            result.setId(cursor.getInt(cursor.getColumnIndex("history_id")));
        }
        if (cursor.isNull(cursor.getColumnIndex("started_on"))) {
            result.setStartedOn(null);
        } else {
            result.setStartedOn(cursor.getLong(cursor.getColumnIndex("started_on")));
        }
        if (cursor.isNull(cursor.getColumnIndex("ended_on"))) {
            result.setEndedOn(null);
        } else {
            result.setEndedOn(cursor.getLong(cursor.getColumnIndex("ended_on")));
        }
        if (cursor.isNull(cursor.getColumnIndex("mnc"))) {
            result.setMnc(null);
        } else {
            result.setMnc(cursor.getInt(cursor.getColumnIndex("mnc")));
        }
        if (cursor.isNull(cursor.getColumnIndex("mcc"))) {
            result.setMcc(null);
        } else {
            result.setMcc(cursor.getInt(cursor.getColumnIndex("mcc")));
        }
        if (cursor.isNull(cursor.getColumnIndex("pci"))) {
            result.setPci(null);
        } else {
            result.setPci(cursor.getInt(cursor.getColumnIndex("pci")));
        }
        if (cursor.isNull(cursor.getColumnIndex("cell_id"))) {
            result.setCellId(null);
        } else {
            result.setCellId(cursor.getInt(cursor.getColumnIndex("cell_id")));
        }
        if (cursor.isNull(cursor.getColumnIndex("tac"))) {
            result.setTac(null);
        } else {
            result.setTac(cursor.getInt(cursor.getColumnIndex("tac")));
        }
        if (cursor.isNull(cursor.getColumnIndex("lac"))) {
            result.setLac(null);
        } else {
            result.setLac(cursor.getInt(cursor.getColumnIndex("lac")));
        }
        if (cursor.isNull(cursor.getColumnIndex("psc"))) {
            result.setPsc(null);
        } else {
            result.setPsc(cursor.getInt(cursor.getColumnIndex("psc")));
        }
        if (cursor.isNull(cursor.getColumnIndex("latitude"))) {
            result.setLatitude(null);
        } else {
            result.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        }
        if (cursor.isNull(cursor.getColumnIndex("longitude"))) {
            result.setLongitude(null);
        } else {
            result.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        }
        if (cursor.isNull(cursor.getColumnIndex("address"))) {
            result.setAddress(null);
        } else {
            result.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        }

        if (cursor.isNull(cursor.getColumnIndex("min_rsrp"))) {
            result.setMinRsrp(null);
        } else {
            result.setMinRsrp(cursor.getInt(cursor.getColumnIndex("min_rsrp")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_rsrp"))) {
            result.setMaxRsrp(null);
        } else {
            result.setMaxRsrp(cursor.getInt(cursor.getColumnIndex("max_rsrp")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_rsrp"))) {
            result.setAvgRsrp(null);
        } else {
            result.setAvgRsrp(cursor.getInt(cursor.getColumnIndex("avg_rsrp")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_rsrq"))) {
            result.setMinRsrq(null);
        } else {
            result.setMinRsrq(cursor.getInt(cursor.getColumnIndex("min_rsrq")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_rsrq"))) {
            result.setMaxRsrq(null);
        } else {
            result.setMaxRsrq(cursor.getInt(cursor.getColumnIndex("max_rsrq")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_rsrq"))) {
            result.setAvgRsrq(null);
        } else {
            result.setAvgRsrq(cursor.getInt(cursor.getColumnIndex("avg_rsrq")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_rscp"))) {
            result.setMinRscp(null);
        } else {
            result.setMinRscp(cursor.getInt(cursor.getColumnIndex("min_rscp")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_rscp"))) {
            result.setMaxRscp(null);
        } else {
            result.setMaxRscp(cursor.getInt(cursor.getColumnIndex("max_rscp")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_rscp"))) {
            result.setAvgRscp(null);
        } else {
            result.setAvgRscp(cursor.getInt(cursor.getColumnIndex("avg_rscp")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_ecno"))) {
            result.setMinEcNo(null);
        } else {
            result.setMinEcNo(cursor.getInt(cursor.getColumnIndex("min_ecno")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_ecno"))) {
            result.setMaxEcNo(null);
        } else {
            result.setMaxEcNo(cursor.getInt(cursor.getColumnIndex("max_ecno")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_ecno"))) {
            result.setAvgEcNo(null);
        } else {
            result.setAvgEcNo(cursor.getInt(cursor.getColumnIndex("avg_ecno")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_ecio"))) {
            result.setMinEcIo(null);
        } else {
            result.setMinEcIo(cursor.getInt(cursor.getColumnIndex("min_ecio")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_ecio"))) {
            result.setMaxEcIo(null);
        } else {
            result.setMaxEcIo(cursor.getInt(cursor.getColumnIndex("max_ecio")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_ecio"))) {
            result.setAvgEcIo(null);
        } else {
            result.setAvgEcIo(cursor.getInt(cursor.getColumnIndex("avg_ecio")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_rxlevel"))) {
            result.setMinRxLevel(null);
        } else {
            result.setMinRxLevel(cursor.getInt(cursor.getColumnIndex("min_rxlevel")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_rxlevel"))) {
            result.setMaxRxLevel(null);
        } else {
            result.setMaxRxLevel(cursor.getInt(cursor.getColumnIndex("max_rxlevel")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_rxlevel"))) {
            result.setAvgRxLevel(null);
        } else {
            result.setAvgRxLevel(cursor.getInt(cursor.getColumnIndex("avg_rxlevel")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_rxq"))) {
            result.setMinRxquality(null);
        } else {
            result.setMinRxquality(cursor.getInt(cursor.getColumnIndex("min_rxq")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_rxq"))) {
            result.setMaxRxquality(null);
        } else {
            result.setMaxRxquality(cursor.getInt(cursor.getColumnIndex("max_rxq")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_rxq"))) {
            result.setAvgRxquality(null);
        } else {
            result.setAvgRxquality(cursor.getInt(cursor.getColumnIndex("avg_rxq")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_rssi"))) {
            result.setMinRssi(null);
        } else {
            result.setMinRssi(cursor.getInt(cursor.getColumnIndex("min_rssi")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_rssi"))) {
            result.setMaxRssi(cursor.getInt(cursor.getColumnIndex("max_rssi")));
        } else {
            result.setMaxRssi(cursor.getInt(cursor.getColumnIndex("max_rssi")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_rssi"))) {
            result.setAvgRssi(null);
        } else {
            result.setAvgRssi(cursor.getInt(cursor.getColumnIndex("avg_rssi")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_sinr"))) {
            result.setMinSinr(null);
        } else {
            result.setMinSinr(cursor.getDouble(cursor.getColumnIndex("min_sinr")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_sinr"))) {
            result.setMaxSinr(null);
        } else {
            result.setMaxSinr(cursor.getDouble(cursor.getColumnIndex("max_sinr")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_sinr"))) {
            result.setAvgSinr(null);
        } else {
            result.setAvgSinr(cursor.getDouble(cursor.getColumnIndex("avg_sinr")));
        }
        if (cursor.isNull(cursor.getColumnIndex("network_subtype"))) {
            result.setNetworkSubtype(null);
        } else {
            result.setNetworkSubtype(cursor.getString(cursor.getColumnIndex("network_subtype")));
        }
        if (cursor.isNull(cursor.getColumnIndex("network_type"))) {
            result.setType(null);
        } else {
            result.setType(cursor.getString(cursor.getColumnIndex("network_type")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_ul_rate"))) {
            result.setMinUlRate(null);
        } else {
            result.setMinUlRate(cursor.getDouble(cursor.getColumnIndex("min_ul_rate")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_ul_rate"))) {
            result.setMaxUlRate(null);
        } else {
            result.setMaxUlRate(cursor.getDouble(cursor.getColumnIndex("max_ul_rate")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_ul_rate"))) {
            result.setAvgUlRate(null);
        } else {
            result.setAvgUlRate(cursor.getDouble(cursor.getColumnIndex("avg_ul_rate")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_dl_rate"))) {
            result.setMinDlRate(null);
        } else {
            result.setMinDlRate(cursor.getDouble(cursor.getColumnIndex("min_dl_rate")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_dl_rate"))) {
            result.setMaxDlRate(null);
        } else {
            result.setMaxDlRate(cursor.getDouble(cursor.getColumnIndex("max_dl_rate")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_dl_rate"))) {
            result.setAvgDlRate(null);
        } else {
            result.setAvgDlRate(cursor.getDouble(cursor.getColumnIndex("avg_dl_rate")));
        }
        if (cursor.isNull(cursor.getColumnIndex("dl_points"))) {
            result.setDlPoints(null);
        } else {
            result.setDlPoints(cursor.getString(cursor.getColumnIndex("dl_points")));
        }
        if (cursor.isNull(cursor.getColumnIndex("ul_points"))) {
            result.setUlPoints(null);
        } else {
            result.setUlPoints(cursor.getString(cursor.getColumnIndex("ul_points")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_latency"))) {
            result.setMinLatency(null);
        } else {
            result.setMinLatency(cursor.getDouble(cursor.getColumnIndex("min_latency")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_latency"))) {
            result.setMaxLatency(null);
        } else {
            result.setMaxLatency(cursor.getDouble(cursor.getColumnIndex("max_latency")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_latency"))) {
            result.setAvgLatency(null);
        } else {
            result.setAvgLatency(cursor.getDouble(cursor.getColumnIndex("avg_latency")));
        }
        if (cursor.isNull(cursor.getColumnIndex("pckt_transmitted"))) {
            result.setPcktTransmitted(null);
        } else {
            result.setPcktTransmitted(cursor.getDouble(cursor.getColumnIndex("pckt_transmitted")));
        }
        if (cursor.isNull(cursor.getColumnIndex("pckt_received"))) {
            result.setPcktReceived(null);
        } else {
            result.setPcktReceived(cursor.getDouble(cursor.getColumnIndex("pckt_received")));
        }
        if (cursor.isNull(cursor.getColumnIndex("pckt_loss"))) {
            result.setPcktLoss(null);
        } else {
            result.setPcktLoss(cursor.getDouble(cursor.getColumnIndex("pckt_loss")));
        }
        if (cursor.isNull(cursor.getColumnIndex("latency_time"))) {
            result.setTime(null);
        } else {
            result.setTime(cursor.getDouble(cursor.getColumnIndex("latency_time")));
        }
        if (cursor.isNull(cursor.getColumnIndex("jitter"))) {
            result.setJitter(null);
        } else {
            result.setJitter(cursor.getDouble(cursor.getColumnIndex("jitter")));
        }
        if (cursor.isNull(cursor.getColumnIndex("client_operator_name"))) {
            result.setClientOperatorName(null);
        } else {
            result.setClientOperatorName(cursor.getString(cursor.getColumnIndex("client_operator_name")));
        }
        if (cursor.isNull(cursor.getColumnIndex("client_ping_ip_address"))) {
            result.setClientPingIpAddress(null);
        } else {
            result.setClientPingIpAddress(cursor.getString(cursor.getColumnIndex("client_ping_ip_address")));
        }
        if (cursor.isNull(cursor.getColumnIndex("destination_ping_ip_address"))) {
            result.setDestinationPingIpAddress(null);
        } else {
            result.setDestinationPingIpAddress(cursor.getString(cursor.getColumnIndex("destination_ping_ip_address")));
        }
        if (cursor.isNull(cursor.getColumnIndex("security_type"))) {
            result.setSecurityType(null);
        } else {
            result.setSecurityType(cursor.getString(cursor.getColumnIndex("security_type")));
        }
        if (cursor.isNull(cursor.getColumnIndex("ssid"))) {
            result.setSsid(null);
        } else {
            result.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
        }
        if (cursor.isNull(cursor.getColumnIndex("bssid"))) {
            result.setBssid(null);
        } else {
            result.setBssid(cursor.getString(cursor.getColumnIndex("bssid")));
        }
        if (cursor.isNull(cursor.getColumnIndex("channel"))) {
            result.setChannel(null);
        } else {
            result.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_rssi"))) {
            result.setMinRssi(null);
        } else {
            result.setMinRssi(cursor.getInt(cursor.getColumnIndex("min_rssi")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_rssi"))) {
            result.setMaxRssi(null);
        } else {
            result.setMaxRssi(cursor.getInt(cursor.getColumnIndex("max_rssi")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_rssi"))) {
            result.setAvgRssi(null);
        } else {
            result.setAvgRssi(cursor.getInt(cursor.getColumnIndex("avg_rssi")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_snr"))) {
            result.setMinSnr(null);
        } else {
            result.setMinSnr(cursor.getInt(cursor.getColumnIndex("min_snr")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_snr"))) {
            result.setMaxSnr(null);
        } else {
            result.setMaxSnr(cursor.getInt(cursor.getColumnIndex("max_snr")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_snr"))) {
            result.setAvgSnr(null);
        } else {
            result.setAvgSnr(cursor.getInt(cursor.getColumnIndex("avg_snr")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_noise"))) {
            result.setMinNoise(null);
        } else {
            result.setMinNoise(cursor.getDouble(cursor.getColumnIndex("min_noise")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_noise"))) {
            result.setMaxNoise(null);
        } else {
            result.setMaxNoise(cursor.getDouble(cursor.getColumnIndex("max_noise")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_noise"))) {
            result.setAvgNoise(null);
        } else {
            result.setAvgNoise(cursor.getDouble(cursor.getColumnIndex("avg_noise")));
        }
        if (cursor.isNull(cursor.getColumnIndex("frequency"))) {
            result.setFrequency(null);
        } else {
            result.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
        }
        if (cursor.isNull(cursor.getColumnIndex("min_linkSpeed"))) {
            result.setMinLinkspeed(null);
        } else {
            result.setMinLinkspeed(cursor.getDouble(cursor.getColumnIndex("min_linkSpeed")));
        }
        if (cursor.isNull(cursor.getColumnIndex("max_linkSpeed"))) {
            result.setMaxLinkspeed(null);
        } else {
            result.setMaxLinkspeed(cursor.getDouble(cursor.getColumnIndex("max_linkSpeed")));
        }
        if (cursor.isNull(cursor.getColumnIndex("avg_linkSpeed"))) {
            result.setAvgLinkspeed(null);
        } else {
            result.setAvgLinkspeed(cursor.getDouble(cursor.getColumnIndex("avg_linkSpeed")));
        }

        if (cursor.isNull(cursor.getColumnIndex("browsing_url1"))) {
            result.setUrl1(null);
        } else {
            result.setUrl1(cursor.getString(cursor.getColumnIndex("browsing_url1")));
        }
        if (cursor.isNull(cursor.getColumnIndex("browsing_url2"))) {
            result.setUrl2(null);
        } else {
            result.setUrl2(cursor.getString(cursor.getColumnIndex("browsing_url2")));
        }

        if (cursor.isNull(cursor.getColumnIndex("browsing_url3"))) {
            result.setUrl3(null);
        } else {
            result.setUrl3(cursor.getString(cursor.getColumnIndex("browsing_url3")));
        }

        if (cursor.isNull(cursor.getColumnIndex("url1_responsecode"))) {
            result.setUrl1ResponseCode(null);
        } else {
            result.setUrl1ResponseCode(cursor.getInt(cursor.getColumnIndex("url1_responsecode")));
        }

        if (cursor.isNull(cursor.getColumnIndex("url2_responsecode"))) {
            result.setUrl2ResponseCode(null);
        } else {
            result.setUrl2ResponseCode(cursor.getInt(cursor.getColumnIndex("url2_responsecode")));
        }

        if (cursor.isNull(cursor.getColumnIndex("url3_responsecode"))) {
            result.setUrl3ResponseCode(null);
        } else {
            result.setUrl3ResponseCode(cursor.getInt(cursor.getColumnIndex("url3_responsecode")));
        }

        if (cursor.isNull(cursor.getColumnIndex("url1_browsing_time"))) {
            result.setUrl1BrowseTime(null);
        } else {
            result.setUrl1BrowseTime(cursor.getDouble(cursor.getColumnIndex("url1_browsing_time")));
        }
        if (cursor.isNull(cursor.getColumnIndex("url2_browsing_time"))) {
            result.setUrl2BrowseTime(null);
        } else {
            result.setUrl2BrowseTime(cursor.getDouble(cursor.getColumnIndex("url2_browsing_time")));
        }
        if (cursor.isNull(cursor.getColumnIndex("url3_browsing_time"))) {
            result.setUrl3BrowseTime(null);
        } else {
            result.setUrl3BrowseTime(cursor.getDouble(cursor.getColumnIndex("url3_browsing_time")));
        }

        // is_uploaded is read back as an Integer or null. A TestHistory taken from
        // getHistoryNotUploaded therefore carries null here, and the row keeps it until
        // markHistoryUploaded sets it to 1.
        if (cursor.isNull(cursor.getColumnIndex("is_uploaded"))) {
            result.setIsUploaded(null);
        } else {
            result.setIsUploaded(cursor.getInt(cursor.getColumnIndex("is_uploaded")));
        }
        if (cursor.isNull(cursor.getColumnIndex("imsi"))) {
            result.setImsi(null);
        } else {
            result.setImsi(cursor.getString(cursor.getColumnIndex("imsi")));
        }
        if (cursor.isNull(cursor.getColumnIndex("imei"))) {
            result.setImei(null);
        } else {
            result.setImei(cursor.getString(cursor.getColumnIndex("imei")));
        }
        if (cursor.isNull(cursor.getColumnIndex("make"))) {
            result.setMake(null);
        } else {
            result.setMake(cursor.getString(cursor.getColumnIndex("make")));
        }
        if (cursor.isNull(cursor.getColumnIndex("model"))) {
            result.setModel(null);
        } else {
            result.setModel(cursor.getString(cursor.getColumnIndex("model")));
        }
        if (cursor.isNull(cursor.getColumnIndex("device_os"))) {
            result.setDeviceOS(null);
        } else {
            result.setDeviceOS(cursor.getString(cursor.getColumnIndex("device_os")));
        }
        if (cursor.isNull(cursor.getColumnIndex("star_rating"))) {
            result.setStarRating(null);
        } else {
            result.setStarRating(cursor.getInt(cursor.getColumnIndex("star_rating")));
        }
        if (cursor.isNull(cursor.getColumnIndex("netvelocityId"))) {
            result.setNetvelocityId(null);
        } else {
            result.setNetvelocityId(cursor.getString(cursor.getColumnIndex("netvelocityId")));
        }
        if (cursor.isNull(cursor.getColumnIndex("versionName"))) {
            result.setVersionName(null);
        } else {
            result.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
        }
        if (cursor.isNull(cursor.getColumnIndex("nvModule"))) {
            result.setNvModule(null);
        } else {
            result.setNvModule(cursor.getString(cursor.getColumnIndex("nvModule")));
        }
        if (cursor.isNull(cursor.getColumnIndex("baseband"))) {
            result.setBaseband(null);
        } else {
            result.setBaseband(cursor.getString(cursor.getColumnIndex("baseband")));
        }
        if (cursor.isNull(cursor.getColumnIndex("buildNumber"))) {
            result.setBuildNumber(null);
        } else {
            result.setBuildNumber(cursor.getString(cursor.getColumnIndex("buildNumber")));
        }
        if (cursor.isNull(cursor.getColumnIndex("cpuUsage"))) {
            result.setCpuUsage(null);
        } else {
            result.setCpuUsage(cursor.getString(cursor.getColumnIndex("cpuUsage")));
        }
        if (cursor.isNull(cursor.getColumnIndex("memoryUsage"))) {
            result.setMemoryUsage(null);
        } else {
            result.setMemoryUsage(cursor.getString(cursor.getColumnIndex("memoryUsage")));
        }
        if (cursor.isNull(cursor.getColumnIndex("macAddress"))) {
            result.setMacAddress(null);
        } else {
            result.setMacAddress(cursor.getString(cursor.getColumnIndex("macAddress")));
        }
        // The flag columns are read with getInt and no isNull test, so only a stored 1 becomes
        // true. Zero, any other number, and the NULL left in rows that existed when
        // addColumnIfNotExist added the column all become false. Unlike the nullable fields above,
        // these flags never come back as null.
        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("isDualSimCardReady"))) == 1) {
            result.setIsDualSimCardReady(true);
        } else {
            result.setIsDualSimCardReady(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("isRxQualityCaptured"))) == 1) {
            result.setRxQualityCaptured(true);
        } else {
            result.setRxQualityCaptured(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("isEcNoCaptured"))) == 1) {
            result.setEcNoCaptured(true);
        } else {
            result.setEcNoCaptured(false);
        }

        // The two Wi-Fi capture flags follow the same rule: each value is boxed into an Integer
        // and compared with 1, so only a stored 1 gives true.
        Integer rssi = cursor.getInt(cursor.getColumnIndex("isWiFiRssiCaptured"));
        Integer snr = cursor.getInt(cursor.getColumnIndex("isWiFiSnrCaptured"));

        if (rssi == 1) {
            result.setWiFiRssiCapturedHistory(true);
        } else {
            result.setWiFiRssiCapturedHistory(false);
        }

        if (snr == 1) {
            result.setWiFiSnrCapturedHistory(true);
        } else {
            result.setWiFiSnrCapturedHistory(false);
        }


        if (cursor.isNull(cursor.getColumnIndex("gpsStatus"))) {
            result.setGpsStatus(null);
        } else {
            result.setGpsStatus(cursor.getString(cursor.getColumnIndex("gpsStatus")));
        }
        if (cursor.isNull(cursor.getColumnIndex("band"))) {
            result.setBand(null);
        } else {
            result.setBand(cursor.getString(cursor.getColumnIndex("band")));
        }
        if (cursor.isNull(cursor.getColumnIndex("mobileNumber"))) {
            result.setMobileNumber(null);
        } else {
            result.setMobileNumber(cursor.getString(cursor.getColumnIndex("mobileNumber")));
        }
        // This mirrors insertTestHistory. When AppUtils.isEncodedStringDecodable accepts the
        // stored text, it is passed to AesGcmHelper.decrypt; otherwise the raw text, such as an
        // empty string, is set unchanged.
        if (cursor.isNull(cursor.getColumnIndex("internalIp"))) {
            result.setInternalIp(null);
        } else {
            String ip = cursor.getString(cursor.getColumnIndex("internalIp"));
            if (AppUtils.getInstance(context).isEncodedStringDecodable(ip)) {
                String decryptedIp = AesGcmHelper.decrypt(ip);
                result.setInternalIp(decryptedIp);
            } else {
                result.setInternalIp(ip);
            }
        }

        if (cursor.isNull(cursor.getColumnIndex("user_comment"))) {
            result.setUserComment(null);
        } else {
            result.setUserComment(cursor.getString(cursor.getColumnIndex("user_comment")));
        }

        // The charger flag follows the same only-1-is-true rule. insertTestHistory writes only 1
        // or 0, so for rows it created this returns exactly what was stored.
        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("charger_connected_status"))) == 1) {
            result.setChargerConnected(true);
        } else {
            result.setChargerConnected(false);
        }

        if (cursor.isNull(cursor.getColumnIndex("battery_level"))) {
            result.setBatteryLevel(null);
        } else {
            result.setBatteryLevel(cursor.getString(cursor.getColumnIndex("battery_level")));
        }

        if (cursor.isNull(cursor.getColumnIndex("voltage"))) {
            result.setVoltage(null);
        } else {
            result.setVoltage(cursor.getString(cursor.getColumnIndex("voltage")));
        }

        if (cursor.isNull(cursor.getColumnIndex("temperature"))) {
            result.setTemperature(null);
        } else {
            result.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
        }

        if (cursor.isNull(cursor.getColumnIndex("active_test_type"))) {
            result.setActiveTestType(null);
        } else {
            result.setActiveTestType(cursor.getString(cursor.getColumnIndex("active_test_type")));
        }
        if (cursor.isNull(cursor.getColumnIndex("neighboursInfo"))) {
            result.setNeighboursInfo(null);
        } else {
            result.setNeighboursInfo(cursor.getString(cursor.getColumnIndex("neighboursInfo")));
        }
        if (cursor.isNull(cursor.getColumnIndex("nearestServerCity"))) {
            result.setNearestServerCity(null);
        } else {
            result.setNearestServerCity(cursor.getString(cursor.getColumnIndex("nearestServerCity")));
        }
        if (cursor.isNull(cursor.getColumnIndex("nearestServerIP"))) {
            result.setNearestServerIP(null);
        } else {
            result.setNearestServerIP(cursor.getString(cursor.getColumnIndex("nearestServerIP")));
        }

        if (cursor.isNull(cursor.getColumnIndex("networkTypeWhenWifi"))) {
            result.setNetworkTypeWhenWifi(null);
        } else {
            result.setNetworkTypeWhenWifi(cursor.getString(cursor.getColumnIndex("networkTypeWhenWifi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("operatorNameWhenWifi"))) {
            result.setOperatorNameWhenWifi(null);
        } else {
            result.setOperatorNameWhenWifi(cursor.getString(cursor.getColumnIndex("operatorNameWhenWifi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("ipV4"))) {
            result.setIpV4(null);
        } else {
            result.setIpV4(cursor.getString(cursor.getColumnIndex("ipV4")));
        }

        if (cursor.isNull(cursor.getColumnIndex("ipV6"))) {
            result.setIpV6(null);
        } else {
            result.setIpV6(cursor.getString(cursor.getColumnIndex("ipV6")));
        }

        if (cursor.isNull(cursor.getColumnIndex("location_source"))) {
            result.setLocationSource(null);
        } else {
            result.setLocationSource(cursor.getString(cursor.getColumnIndex("location_source")));
        }

        if (cursor.isNull(cursor.getColumnIndex("wifi_min_rssi"))) {
            result.setWifiMinRssi(null);
        } else {
            result.setWifiMinRssi(cursor.getInt(cursor.getColumnIndex("wifi_min_rssi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("wifi_max_rssi"))) {
            result.setWifiMaxRssi(null);
        } else {
            result.setWifiMaxRssi(cursor.getInt(cursor.getColumnIndex("wifi_max_rssi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("wifi_avg_rssi"))) {
            result.setWifiAvgRssi(null);
        } else {
            result.setWifiAvgRssi(cursor.getInt(cursor.getColumnIndex("wifi_avg_rssi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("isEnterprise"))) {
            result.setIsEnterprise(null);
        } else {
            result.setIsEnterprise(cursor.getString(cursor.getColumnIndex("isEnterprise")));
        }

        if (cursor.isNull(cursor.getColumnIndex("notification_id"))) {
            result.setTestNotificationId(null);
        } else {
            result.setTestNotificationId(cursor.getString(cursor.getColumnIndex("notification_id")));
        }

        if (cursor.isNull(cursor.getColumnIndex("deviceChipset"))) {
            result.setDeviceChipSet(null);
        } else {
            result.setDeviceChipSet(cursor.getString(cursor.getColumnIndex("deviceChipset")));
        }

        if (cursor.isNull(cursor.getColumnIndex("deviceSerialNo"))) {
            result.setDeviceSerialNo(null);
        } else {
            result.setDeviceSerialNo(cursor.getString(cursor.getColumnIndex("deviceSerialNo")));
        }

        if (cursor.isNull(cursor.getColumnIndex("deviceSOCModel"))) {
            result.setDeviceSocModel(null);
        } else {
            result.setDeviceSocModel(cursor.getString(cursor.getColumnIndex("deviceSOCModel")));
        }

        if (cursor.isNull(cursor.getColumnIndex("deviceCoreArch"))) {
            result.setDeviceCoreArch(null);
        } else {
            result.setDeviceCoreArch(cursor.getString(cursor.getColumnIndex("deviceCoreArch")));
        }

        if (cursor.isNull(cursor.getColumnIndex("isManual"))) {
            result.setIsManual(null);
        } else {
            result.setIsManual(cursor.getString(cursor.getColumnIndex("isManual")));
        }

        if (cursor.isNull(cursor.getColumnIndex("ueLocationIndoorOutdoor"))) {
            result.setUeLocationIndoorOutdoor(null);
        } else {
            result.setUeLocationIndoorOutdoor(cursor.getString(cursor.getColumnIndex("ueLocationIndoorOutdoor")));
        }

        if (cursor.isNull(cursor.getColumnIndex("ueCellType"))) {
            result.setUeCellType(null);
        } else {
            result.setUeCellType(cursor.getString(cursor.getColumnIndex("ueCellType")));
        }

        if (cursor.isNull(cursor.getColumnIndex("nearestServerFrom"))) {
            result.setNearestServerFrom(null);
        } else {
            result.setNearestServerFrom(cursor.getString(cursor.getColumnIndex("nearestServerFrom")));
        }

        if (cursor.isNull(cursor.getColumnIndex("nearestServerFetchTime"))) {
            result.setNearestServerFetchTime(null);
        } else {
            result.setNearestServerFetchTime(cursor.getLong(cursor.getColumnIndex("nearestServerFetchTime")));
        }

        if (cursor.isNull(cursor.getColumnIndex("serverlatitude"))) {
            result.setServerlatitude(null);
        } else {
            result.setServerlatitude(cursor.getDouble(cursor.getColumnIndex("serverlatitude")));
        }

        if (cursor.isNull(cursor.getColumnIndex("serverlongitude"))) {
            result.setServerlongitude(null);
        } else {
            result.setServerlongitude(cursor.getDouble(cursor.getColumnIndex("serverlongitude")));
        }

        if (cursor.isNull(cursor.getColumnIndex("sites"))) {
            result.setSites(null);
        } else {
            result.setSites(cursor.getString(cursor.getColumnIndex("sites")));
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("isDciEnabled"))) == 1) {
            result.setIsDciEnabled(true);
        } else {
            result.setIsDciEnabled(false);
        }

        if (cursor.isNull(cursor.getColumnIndex("wifiScanList"))) {
            result.setWifiScanList(null);
        } else {
            result.setWifiScanList(cursor.getString(cursor.getColumnIndex("wifiScanList")));
        }

        if (cursor.isNull(cursor.getColumnIndex("mfrName"))) {
            result.setMfrName(null);
        } else {
            result.setMfrName(cursor.getString(cursor.getColumnIndex("mfrName")));
        }

        if (cursor.isNull(cursor.getColumnIndex("modelNumber"))) {
            result.setModelNumber(null);
        } else {
            result.setModelNumber(cursor.getString(cursor.getColumnIndex("modelNumber")));
        }

        if (cursor.isNull(cursor.getColumnIndex("serialNumber"))) {
            result.setSerialNumber(null);
        } else {
            result.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialNumber")));
        }

        if (cursor.isNull(cursor.getColumnIndex("deviceMac"))) {
            result.setDeviceMac(null);
        } else {
            result.setDeviceMac(cursor.getString(cursor.getColumnIndex("deviceMac")));
        }

        if (cursor.isNull(cursor.getColumnIndex("eanNumber"))) {
            result.setEanNumber(null);
        } else {
            result.setEanNumber(cursor.getString(cursor.getColumnIndex("eanNumber")));
        }

        if (cursor.isNull(cursor.getColumnIndex("workorderId"))) {
            result.setWorkorderId(null);
        } else {
            result.setWorkorderId(cursor.getString(cursor.getColumnIndex("workorderId")));
        }

        if (cursor.isNull(cursor.getColumnIndex("recipeId"))) {
            result.setRecipeId(null);
        } else {
            result.setRecipeId(cursor.getString(cursor.getColumnIndex("recipeId")));
        }

        if (cursor.isNull(cursor.getColumnIndex("unique_wo_id"))) {
            result.setUniqueWoId(null);
        } else {
            result.setUniqueWoId(cursor.getString(cursor.getColumnIndex("unique_wo_id")));
        }

        if (cursor.isNull(cursor.getColumnIndex("internal_ip"))) {
            result.setDeviceInternalIp(null);
        } else {
            result.setDeviceInternalIp(cursor.getString(cursor.getColumnIndex("internal_ip")));
        }

        if (cursor.isNull(cursor.getColumnIndex("external_ip"))) {
            result.setExternalIp(null);
        } else {
            result.setExternalIp(cursor.getString(cursor.getColumnIndex("external_ip")));
        }

        if (cursor.isNull(cursor.getColumnIndex("android_id"))) {
            result.setAndroidId(null);
        } else {
            result.setAndroidId(cursor.getString(cursor.getColumnIndex("android_id")));
        }

        // duration is declared LONG but read with getString, which SQLite converts to text, so a
        // stored 1500 arrives as "1500". The setter receives that string.
        if (cursor.isNull(cursor.getColumnIndex("duration"))) {
            result.setDuration(null);
        } else {
            result.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        }

        if (cursor.isNull(cursor.getColumnIndex("cell_id_5g"))) {
            result.setCellId5G(null);
        } else {
            // cell_id_5g is read with getLong, which keeps identifiers above the int range that a
            // getInt read would cut short.
            result.setCellId5G(cursor.getLong(cursor.getColumnIndex("cell_id_5g")));
        }

        if (cursor.isNull(cursor.getColumnIndex("cell_id_list"))) {
            result.setCellIdString(null);
        } else {
            result.setCellIdString(cursor.getString(cursor.getColumnIndex("cell_id_list")));
        }

        if (cursor.isNull(cursor.getColumnIndex("pci_list"))) {
            result.setPciString(null);
        } else {
            result.setPciString(cursor.getString(cursor.getColumnIndex("pci_list")));
        }

        if (cursor.isNull(cursor.getColumnIndex("gNode_B"))) {
            result.setGNodeB(null);
        } else {
            result.setGNodeB(cursor.getInt(cursor.getColumnIndex("gNode_B")));
        }

        if (cursor.isNull(cursor.getColumnIndex("nCI"))) {
            result.setNCI(null);
        } else {
            result.setNCI(cursor.getString(cursor.getColumnIndex("nCI")));
        }

        if (cursor.isNull(cursor.getColumnIndex("arfcn"))) {
            result.setArfcn(null);
        } else {
            result.setArfcn(cursor.getInt(cursor.getColumnIndex("arfcn")));
        }

        if (cursor.isNull(cursor.getColumnIndex("earfcn"))) {
            result.setEarfcn(null);
        } else {
            result.setEarfcn(cursor.getInt(cursor.getColumnIndex("earfcn")));
        }

        if (cursor.isNull(cursor.getColumnIndex("activeUser"))) {
            result.setActiveUser(null);
        } else {
            result.setActiveUser(cursor.getString(cursor.getColumnIndex("activeUser")));
        }


        return result;
    }

    /**
     * Collects every history row whose is_uploaded is NULL. The query has no ORDER BY, so the
     * order is whatever SQLite returns. A row that fails conversion is logged and left out of the
     * list but stays pending in the table. Callers mark each uploaded row with
     * markHistoryUploaded, which removes it from later results.
     */
    public List<TestHistory> getHistoryNotUploaded() {
        Log.d("DBController", "getHistoryNotUploaded()");
        Cursor cursor = queryWithSelection("table_history", "is_uploaded is null", null);
        List<TestHistory> historyList = new ArrayList<TestHistory>();
        while (cursor.moveToNext()) {
            try {
                TestHistory testResult = cursorToTestHistory(cursor);
                historyList.add(testResult);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return historyList;
    }
    /**
     * Returns history rows without a workorderId, newest first by started_on DESC. The outer catch
     * also takes Error, so a failure such as running out of memory part way ends the loop and
     * returns the rows converted so far instead of propagating. Rows that fail conversion are
     * skipped one at a time by the inner catch.
     */
    public List<TestHistory> getAdhocSpeedTestHistory() {
        AppLogger.log("DBController", "getAdhocSpeedTestHistory()");
        List<TestHistory> historyList = new ArrayList<TestHistory>();
        try {
        Cursor cursor = queryHistoryOrderedByStartedOn("table_history", "workorderId IS NULL", null);

            while (cursor.moveToNext()) {
                try {
                    TestHistory testHistory = cursorToTestHistory(cursor);
                    historyList.add(testHistory);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } catch (Exception e) {
            AppLogger.log("DBController", "" + e.toString());

        } catch (Error e) {
            AppLogger.log("DBController", "" + e.toString());
        }
        return historyList;
    }

    /**
     * Removes workorder history rows once markHistoryUploaded has set is_uploaded to 1. Pending
     * rows, where it is still NULL, and rows without a workorderId are kept. Errors are only
     * logged, and the number of rows deleted is not returned.
     */
    public void deleteUploadedWorkorderHistory() {
        try {
            this.getWritableDatabase().delete("table_history", "workorderId IS NOT NULL AND is_uploaded = 1", null);
        }catch(Exception e){
            AppLogger.log("DBController","Exception -->"+e.getMessage());
        }
    }

    /**
     * Uploaded feedback is deleted rather than flagged. The result is the number of rows removed:
     * 1 when the id exists and 0 otherwise, because feedback_id is the primary key.
     */
    public long markFeedbackUploaded(long feedbackId) {
        Log.d("DBController", "updateHistoryUploaded()");
        String where = "feedback_id=?";
        String[] whereArgs = {"" + feedbackId};
        return deleteRows("table_feedback", where, whereArgs);
    }

    /**
     * Returns every row of table_feedback, since markFeedbackUploaded deletes uploaded rows
     * instead of marking them. A row that fails conversion is logged and left out of the list but
     * stays in the table.
     */
    public List<Feedback> getFeedbackNotUploaded() {
        Log.d("DBController", "getHistoryNotUploaded()");
        Cursor cursor = queryWithSelection("table_feedback", null, null);
        List<Feedback> feedbacks = new ArrayList<Feedback>();
        while (cursor.moveToNext()) {
            try {
                Feedback feedback = cursorToFeedback(cursor);
                feedbacks.add(feedback);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return feedbacks;
    }

    /**
     * Follows the same pattern as cursorToTestHistory over the table_feedback columns. The cursor
     * must hold all of those columns, which the null projection in getFeedbackNotUploaded
     * provides.
     */
    public final Feedback cursorToFeedback(Cursor cursor) {
        Feedback result = new Feedback();

        if (cursor.isNull(cursor.getColumnIndex("feedback_id"))) {
            result.setFeedBackId(null);
        } else {
            result.setFeedBackId(cursor.getInt(cursor.getColumnIndex("feedback_id")));
        }

        if (cursor.isNull(cursor.getColumnIndex("where_happened"))) {
            result.setWhereHappened(null);
        } else {
            result.setWhereHappened(cursor.getString(cursor.getColumnIndex("where_happened")));
        }

        // when_happened is the one nullable column that maps to 0 instead of null. setWhenHappened
        // is called with the int literal 0 here, so it takes a primitive parameter that cannot
        // hold null.
        if (cursor.isNull(cursor.getColumnIndex("when_happened"))) {
            result.setWhenHappened(0);
        } else {
            result.setWhenHappened(cursor.getLong(cursor.getColumnIndex("when_happened")));
        }

        if (cursor.isNull(cursor.getColumnIndex("test_area"))) {
            result.setTestArea(null);
        } else {
            result.setTestArea(cursor.getString(cursor.getColumnIndex("test_area")));
        }

        if (cursor.isNull(cursor.getColumnIndex("problem_type"))) {
            result.setProblemType(null);
        } else {
            result.setProblemType(cursor.getString(cursor.getColumnIndex("problem_type")));
        }

        if (cursor.isNull(cursor.getColumnIndex("problem_subtype"))) {
            result.setProblemSubtype(null);
        } else {
            result.setProblemSubtype(cursor.getString(cursor.getColumnIndex("problem_subtype")));
        }

        if (cursor.isNull(cursor.getColumnIndex("notes"))) {
            result.setNotes(null);
        } else {
            result.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        }

        if (cursor.isNull(cursor.getColumnIndex("imsi"))) {
            result.setImsi(null);
        } else {
            result.setImsi(cursor.getString(cursor.getColumnIndex("imsi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("imei"))) {
            result.setImei(null);
        } else {
            result.setImei(cursor.getString(cursor.getColumnIndex("imei")));
        }
        if (cursor.isNull(cursor.getColumnIndex("make"))) {
            result.setMake(null);
        } else {
            result.setMake(cursor.getString(cursor.getColumnIndex("make")));
        }

        if (cursor.isNull(cursor.getColumnIndex("model"))) {
            result.setModel(null);
        } else {
            result.setModel(cursor.getString(cursor.getColumnIndex("model")));
        }

        if (cursor.isNull(cursor.getColumnIndex("device_os"))) {
            result.setDeviceOS(null);
        } else {
            result.setDeviceOS(cursor.getString(cursor.getColumnIndex("device_os")));
        }

        if (cursor.isNull(cursor.getColumnIndex("operator_name"))) {
            result.setOperatorName(null);
        } else {
            result.setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
        }

        if (cursor.isNull(cursor.getColumnIndex("network_type"))) {
            result.setNetworkType(null);
        } else {
            result.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        }

        if (cursor.isNull(cursor.getColumnIndex("mcc"))) {
            result.setMcc(null);
        } else {
            result.setMcc(cursor.getInt(cursor.getColumnIndex("mcc")));
        }

        if (cursor.isNull(cursor.getColumnIndex("mnc"))) {
            result.setMnc(null);
        } else {
            result.setMnc(cursor.getInt(cursor.getColumnIndex("mnc")));
        }

        if (cursor.isNull(cursor.getColumnIndex("latitude"))) {
            result.setLatitude(null);
        } else {
            result.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        }

        if (cursor.isNull(cursor.getColumnIndex("longitude"))) {
            result.setLongitude(null);
        } else {
            result.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        }

        if (cursor.isNull(cursor.getColumnIndex("starRating"))) {
            result.setStarRating(null);
        } else {
            result.setStarRating(cursor.getFloat(cursor.getColumnIndex("starRating")));
        }

        if (cursor.isNull(cursor.getColumnIndex("feedback_type"))) {
            result.setFeedbackType(null);
        } else {
            result.setFeedbackType(cursor.getString(cursor.getColumnIndex("feedback_type")));
        }
        if (cursor.isNull(cursor.getColumnIndex("star_rating_data"))) {
            result.setStarRatingData(null);
        } else {
            result.setStarRatingData(cursor.getFloat(cursor.getColumnIndex("star_rating_data")));
        }
        if (cursor.isNull(cursor.getColumnIndex("star_rating_coverage"))) {
            result.setStarRatingCoverage(null);
        } else {
            result.setStarRatingCoverage(cursor.getFloat(cursor.getColumnIndex("star_rating_coverage")));
        }

        if (cursor.isNull(cursor.getColumnIndex("network_type_when_Wifi"))) {
            result.setNetworkTypeWhenWifi(null);
        } else {
            result.setNetworkTypeWhenWifi(cursor.getString(cursor.getColumnIndex("network_type_when_Wifi")));
        }

        // Matching insertFeedback's mapping, only 1 reads back as true. A flag that was null when
        // written was stored as 0 and returns as false, never as null.
        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("voice_unable_to_make_call"))) == 1) {
            result.setVoiceUnableToMakeCall(true);
        } else {
            result.setVoiceUnableToMakeCall(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("voice_call_drop"))) == 1) {
            result.setVoiceCallDrop(true);
        } else {
            result.setVoiceCallDrop(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("voice_poor_audio"))) == 1) {
            result.setVoicePoorAudio(true);
        } else {
            result.setVoicePoorAudio(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("voice_mute"))) == 1) {
            result.setVoiceMute(true);
        } else {
            result.setVoiceMute(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("voice_one_way_audio"))) == 1) {
            result.setVoiceOneWayAudio(true);
        } else {
            result.setVoiceOneWayAudio(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("data_slow_speed"))) == 1) {
            result.setDataSlowSpeed(true);
        } else {
            result.setDataSlowSpeed(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("data_unable_to_connect"))) == 1) {
            result.setDataUnableToConnect(true);
        } else {
            result.setDataUnableToConnect(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("poor_coverage_indoor"))) == 1) {
            result.setCoveragePoorCoverageIndoor(true);
        } else {
            result.setCoveragePoorCoverageIndoor(false);
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("poor_coverage_outdoor"))) == 1) {
            result.setCoveragePoorCoverageOutdoor(true);
        } else {
            result.setCoveragePoorCoverageOutdoor(false);
        }

        if (cursor.isNull(cursor.getColumnIndex("pci"))) {
            result.setPci(null);
        } else {
            result.setPci(cursor.getInt(cursor.getColumnIndex("pci")));
        }

        if (cursor.isNull(cursor.getColumnIndex("cellId"))) {
            result.setCellId(null);
        } else {
            result.setCellId(cursor.getInt(cursor.getColumnIndex("cellId")));
        }

        if (cursor.isNull(cursor.getColumnIndex("tac"))) {
            result.setTac(null);
        } else {
            result.setTac(cursor.getInt(cursor.getColumnIndex("tac")));
        }

        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("wifi_connected"))) == 1) {
            result.setWifiConnected(true);
        } else {
            result.setWifiConnected(false);
        }

        if (cursor.isNull(cursor.getColumnIndex("wifi_name"))) {
            result.setWifiName(null);
        } else {
            result.setWifiName(cursor.getString(cursor.getColumnIndex("wifi_name")));
        }

        if (cursor.isNull(cursor.getColumnIndex("rssi_wifi"))) {
            result.setRssiWifi(null);
        } else {
            result.setRssiWifi(cursor.getInt(cursor.getColumnIndex("rssi_wifi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("snr_wifi"))) {
            result.setSnrWifi(null);
        } else {
            result.setSnrWifi(cursor.getInt(cursor.getColumnIndex("snr_wifi")));
        }

        if (cursor.isNull(cursor.getColumnIndex("ul_rate"))) {
            result.setUlRate(null);
        } else {
            result.setUlRate(cursor.getDouble(cursor.getColumnIndex("ul_rate")));
        }

        if (cursor.isNull(cursor.getColumnIndex("dl_rate"))) {
            result.setDlRate(null);
        } else {
            result.setDlRate(cursor.getDouble(cursor.getColumnIndex("dl_rate")));
        }

        if (cursor.isNull(cursor.getColumnIndex("version_name"))) {
            result.setVersionName(null);
        } else {
            result.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
        }

        if (cursor.isNull(cursor.getColumnIndex("nv_module"))) {
            result.setNvModule(null);
        } else {
            result.setNvModule(cursor.getString(cursor.getColumnIndex("nv_module")));
        }

        if (cursor.isNull(cursor.getColumnIndex("baseband"))) {
            result.setBaseband(null);
        } else {
            result.setBaseband(cursor.getString(cursor.getColumnIndex("baseband")));
        }

        if (cursor.isNull(cursor.getColumnIndex("build_number"))) {
            result.setBuildNumber(null);
        } else {
            result.setBuildNumber(cursor.getString(cursor.getColumnIndex("build_number")));
        }

        if (cursor.isNull(cursor.getColumnIndex("mobile_number"))) {
            result.setMobileNumber(null);
        } else {
            result.setMobileNumber(cursor.getString(cursor.getColumnIndex("mobile_number")));
        }

        if (cursor.isNull(cursor.getColumnIndex("rsrp_lte"))) {
            result.setRsrpLTE(null);
        } else {
            result.setRsrpLTE(cursor.getInt(cursor.getColumnIndex("rsrp_lte")));
        }

        if (cursor.isNull(cursor.getColumnIndex("rsrq_lte"))) {
            result.setRsrqLTE(null);
        } else {
            result.setRsrqLTE(cursor.getInt(cursor.getColumnIndex("rsrq_lte")));
        }

        if (cursor.isNull(cursor.getColumnIndex("rssi_lte"))) {
            result.setRssiLTE(null);
        } else {
            result.setRssiLTE(cursor.getInt(cursor.getColumnIndex("rssi_lte")));
        }

        if (cursor.isNull(cursor.getColumnIndex("sinr_lte"))) {
            result.setSinrLTE(null);
        } else {
            result.setSinrLTE(cursor.getDouble(cursor.getColumnIndex("sinr_lte")));
        }
        if (cursor.isNull(cursor.getColumnIndex("rxlevel_2g"))) {
            result.setRxLevel2G(null);
        } else {
            result.setRxLevel2G(cursor.getInt(cursor.getColumnIndex("rxlevel_2g")));
        }

        if (cursor.isNull(cursor.getColumnIndex("rxquality_2g"))) {
            result.setRxQuality2G(null);
        } else {
            result.setRxQuality2G(cursor.getInt(cursor.getColumnIndex("rxquality_2g")));
        }

        if (cursor.isNull(cursor.getColumnIndex("rscp_3g"))) {
            result.setRscp3G(null);
        } else {
            result.setRscp3G(cursor.getInt(cursor.getColumnIndex("rscp_3g")));
        }

        if (cursor.isNull(cursor.getColumnIndex("ecno_3g"))) {
            result.setEcno3G(null);
        } else {
            result.setEcno3G(cursor.getInt(cursor.getColumnIndex("ecno_3g")));
        }

        if (cursor.isNull(cursor.getColumnIndex("band"))) {
            result.setBand(null);
        } else {
            result.setBand(cursor.getString(cursor.getColumnIndex("band")));
        }

        // The charger flag uses the same rule: a stored 1 gives true, and 0 or the NULL left by a
        // later-added column gives false.
        if (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("charger_connected_status"))) == 1) {
            result.setChargerConnectedStatus(true);
        } else {
            result.setChargerConnectedStatus(false);
        }

        if (cursor.isNull(cursor.getColumnIndex("battery_level"))) {
            result.setBatteryLevel(null);
        } else {
            result.setBatteryLevel(cursor.getString(cursor.getColumnIndex("battery_level")));
        }

        if (cursor.isNull(cursor.getColumnIndex("voltage"))) {
            result.setVoltage(null);
        } else {
            result.setVoltage(cursor.getString(cursor.getColumnIndex("voltage")));
        }

        if (cursor.isNull(cursor.getColumnIndex("temperature"))) {
            result.setTemperature(null);
        } else {
            result.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
        }

        return result;
    }

    /**
     * Sets user_comment on the row with the given history_id and returns the number of rows
     * changed. A null id becomes the text "null" through the string concatenation, matches no row
     * and gives 0.
     */
    public long updateHistoryComment(Long id, String comment) {
        ContentValues values = new ContentValues();
        values.put("user_comment", comment);
        String where = "history_id=?";
        String[] whereArgs = {"" + id};
        return updateRows("table_history", values, where, whereArgs);
    }

    /**
     * Marks one history row as uploaded by setting is_uploaded to 1. That removes it from
     * getHistoryNotUploaded and, for a workorder row, makes it eligible for
     * deleteUploadedWorkorderHistory. Returns 1 for an existing id and 0 otherwise.
     */
    public long markHistoryUploaded(Long id) {
        Log.d("DBController", "updateHistoryUploaded()");
        ContentValues values = new ContentValues();
        values.put("is_uploaded", 1);
        String where = "history_id=?";
        String[] whereArgs = {"" + id};
        return updateRows("table_history", values, where, whereArgs);
    }

    /**
     * Changes only the sites column of the row matched by id. The history argument supplies the
     * value, and its own id field is not consulted.
     */
    public long updateHistorySites(Long id, TestHistory history) {
        Log.d("DBController", "updateHistoryUploaded()");
        ContentValues values = new ContentValues();
        values.put("sites", history.getSites());
        String where = "history_id=?";
        String[] whereArgs = {"" + id};
        return updateRows("table_history", values, where, whereArgs);
    }

    /**
     * Reads the first row of table_user through cursorToUserDetails. Returns null for an empty
     * table and also when reading throws, because the exception is only logged; saveUser treats
     * both cases as no stored user.
     */
    public UserDetails getUser() {
        UserDetails userDetails = null;
        try {
            Cursor cursor = queryTable("table_user");
            if (cursor.moveToNext()) {
                userDetails = cursorToUserDetails(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            AppLogger.log("DBController", "" + e.toString());
        }
        return userDetails;
    }


    /**
     * Writes the login result as the single user row. user_name, check_sum and both tokens are
     * stored as the output of AesGcmHelper.encrypt, username as given, and modified_time as the
     * current epoch milliseconds. getAssociate must return non-null, since both name fields are
     * read from it.
     */
    public long saveUser(GeoBondUserDetails geoBondUserDetails) {
        ContentValues values = new ContentValues();
        values.put("user_id", geoBondUserDetails.getUserId());
        values.put("user_type", geoBondUserDetails.getUserType());
        values.put("refresh_token", AesGcmHelper.encrypt(geoBondUserDetails.getRefreshToken()));
        values.put("access_token", AesGcmHelper.encrypt(geoBondUserDetails.getAccessToken()));
        values.put("modified_time", new Date().getTime());
        values.put("user_name", AesGcmHelper.encrypt(geoBondUserDetails.getAssociate().getUserName()));
        values.put("check_sum", AesGcmHelper.encrypt(geoBondUserDetails.getCheckSum()));
        values.put("username", geoBondUserDetails.getAssociate().getUsername());
        // Any readable row counts as existing, even one whose name decodes to null, because
        // getUser returns a UserDetails whenever a row is present and reading does not throw.
        if (getUser() != null) {
            Log.d("DBController", "Updating user...");
            // The null where clause rewrites every row, so the table keeps however many rows it
            // had. The result is that row count.
            return updateRows("table_user", values, null, null);
        } else {
            Log.d("DBController", "Inserting user...");
            // The insert happens only when the table is empty or unreadable. The result is the new
            // rowid, or -1 on failure.
            return insertRow("table_user", values);
        }
    }

    /**
     * Replaces both tokens and modified_time on rows whose stored user_name equals userID exactly.
     * saveUser stores user_name in its AesGcmHelper form, so the argument must be that stored
     * form, which cursorToGeoBondUser returns unchanged, not the decoded name. Returns the number
     * of rows changed, 0 when nothing matches.
     */
    public long updateAccessToken(String userID, String accessToken, String refreshToken) {
        ContentValues values = new ContentValues();
        values.put("access_token", AesGcmHelper.encrypt(accessToken));
        values.put("modified_time", new Date().getTime());
        values.put("refresh_token", AesGcmHelper.encrypt(refreshToken));
        AppLogger.log("DBController", "updating access token: " + userID);
        AppLogger.log("DBController", "encrypted user:" + userID);
        String where = "user_name=?";
        String[] whereArgs = {userID};
        return updateRows("table_user", values, where, whereArgs);
    }

    /**
     * Uses the same matching rule as updateAccessToken: userName is compared with the stored
     * user_name text as it is, and a null becomes the literal "null", which matches nothing.
     */
    public long updateUserId(LoginResponseHolder responseHolder, String userName) {
        ContentValues values = new ContentValues();
        values.put("user_id", responseHolder.getUserid());

        String where = "user_name=?";
        String[] whereArgs = {"" + userName};
        return updateRows("table_user", values, where, whereArgs);
    }

    /**
     * With a null where clause, delete removes every row and returns how many there were, so the
     * next saveUser inserts a fresh row.
     */
    public long deleteUsers() {
        return deleteRows("table_user", null, null);
    }

    /**
     * Reads a table_user row but keeps user_name exactly as stored, while the checksum and both
     * tokens are decoded through readCheckSum and decryptValue. That stored user_name is the form
     * updateAccessToken and updateUserId match against. cursorToDecryptedGeoBondUser differs only
     * in also decoding the name.
     */
    public final GeoBondUserDetails cursorToGeoBondUser(Cursor cursor) {
        GeoBondUserDetails geoBondUserDetails = new GeoBondUserDetails();
        geoBondUserDetails.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        Associate associate = new Associate();
        associate.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        geoBondUserDetails.setAssociate(associate);
        geoBondUserDetails.setCheckSum(readCheckSum(cursor));
        // decryptValue returns null if decryption throws, so a token that cannot be decoded
        // reaches the caller as null instead of as an exception.
        geoBondUserDetails.setAccessToken(decryptValue(cursor.getString(cursor.getColumnIndex("access_token"))));
        geoBondUserDetails.setRefreshToken(decryptValue(cursor.getString(cursor.getColumnIndex("refresh_token"))));
        geoBondUserDetails.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
        geoBondUserDetails.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
        return geoBondUserDetails;

    }

    /**
     * Returns the first table_user row with the name in its stored form, or null for an empty
     * table or a read failure, which is only logged.
     */
    public GeoBondUserDetails getGeoBondUserDetails() {
        GeoBondUserDetails geoBondUserDetails = null;
        try {
            Cursor cursor = queryTable("table_user");
            if (cursor.moveToNext()) {
                geoBondUserDetails = cursorToGeoBondUser(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            AppLogger.log("DBController", "" + e.toString());
        }
        return geoBondUserDetails;
    }

    /**
     * Same as cursorToGeoBondUser, except that user_name also passes through decryptValue so the
     * associate carries the readable name. decryptValue returns the input unchanged when neither
     * cipher applies, and null if decryption throws.
     */
    public final GeoBondUserDetails cursorToDecryptedGeoBondUser(Cursor cursor) {
        GeoBondUserDetails geoBondUserDetails = new GeoBondUserDetails();
        geoBondUserDetails.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        Associate associate = new Associate();
        associate.setUserName(decryptValue(cursor.getString(cursor.getColumnIndex("user_name"))));
        geoBondUserDetails.setAssociate(associate);
        geoBondUserDetails.setCheckSum(readCheckSum(cursor));
        geoBondUserDetails.setAccessToken(decryptValue(cursor.getString(cursor.getColumnIndex("access_token"))));
        geoBondUserDetails.setRefreshToken(decryptValue(cursor.getString(cursor.getColumnIndex("refresh_token"))));
        geoBondUserDetails.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
        geoBondUserDetails.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
        return geoBondUserDetails;
    }

    /**
     * Returns the first table_user row with every encoded field decoded, or null when the table is
     * empty or reading fails.
     */
    public GeoBondUserDetails getDecryptedGeoBondUserDetails() {
        GeoBondUserDetails geoBondUserDetails = null;
        try {
            Cursor cursor = queryTable("table_user");
            if (cursor.moveToNext()) {
                geoBondUserDetails = cursorToDecryptedGeoBondUser(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            AppLogger.log("DBController", "" + e.toString());
        }
        return geoBondUserDetails;
    }

    /**
     * Deletes history rows that started strictly before date, whatever their type or upload state,
     * and returns how many were removed. The number is written into the SQL text, so 1000 gives
     * "started_on < 1000". A locked database returns 0 after printing the trace; any other
     * exception propagates to the caller.
     */
    public long deleteHistoryBefore(long date) {
        String whereClause = "started_on < " + date;
        long numberOfRowsDeleted;
        try {
            numberOfRowsDeleted = this.getWritableDatabase().delete("table_history", whereClause, null);
        } catch (SQLiteDatabaseLockedException sqe) {
            numberOfRowsDeleted = 0;
            sqe.printStackTrace();
        }
        return numberOfRowsDeleted;

    }

    /**
     * Updates only the image fields that are non-null and non-empty, on every profile row. At
     * least one argument must be non-empty: when both are missing, the ContentValues is empty and
     * SQLiteDatabase.update throws IllegalArgumentException.
     */
    public long updateMyProfileImages(String profilePic, String thumbnailUrl) {
        ContentValues values = new ContentValues();

        if (profilePic != null && !profilePic.isEmpty()) {
            values.put("profilepic", profilePic);
        }

        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            values.put("thumbnail_url", thumbnailUrl);
        }

        return updateRows("table_my_profile", values, null, null);
    }

    /**
     * Removes all profile rows and returns the count, after which getMyProfile returns null.
     */
    public long deleteMyProfile() {
        AppLogger.log("DBController", "deleteMyProfile()");
        return deleteRows("table_my_profile", null, null);
    }

    /**
     * Returns true when the named column holds NULL on the current row. The column must exist,
     * because the index from getColumnIndex is passed straight to isNull.
     */
    public final boolean isNullColumn(Cursor cursor, String columnName) {
        if (cursor.isNull(cursor.getColumnIndex(columnName))) {
            return true;
        } else {
            return false;
        }
    }

    //region Helper methods
    public final Cursor queryTable(String tableName) {
        // Reads the whole table with every column and no ordering. The first-row readers take
        // whichever row SQLite returns first, and the caller must close the cursor.
        return this.getReadableDatabase().query(
                tableName,
                null, null, null, null, null, null);
    }

    /**
     * A null projection returns all columns, which cursorToTestHistory and cursorToFeedback need.
     * A null selection returns every row, and selectionArgs bind to the ? placeholders in order.
     */
    public final Cursor queryWithSelection(String tableName, String selection, String[] selectionArgs) {
        return this.getReadableDatabase().query(
                tableName,
                null, selection, selectionArgs, null, null, null);
    }

    public final Cursor queryHistoryOrderedByStartedOn(String tableName, String selection, String[] selectionArgs) {
        // Same as queryWithSelection but sorted by started_on DESC, so the newest test comes
        // first. tableName must name a table that has a started_on column.
        return this.getReadableDatabase().query(
                tableName,
                null, selection, selectionArgs, null, null, "started_on DESC");
    }

    public final long insertRow(String tableName, ContentValues values) {
        // Returns the new rowid, or -1 when SQLiteDatabase.insert catches a failure such as a
        // broken constraint or a missing column.
        return this.getWritableDatabase().insert(tableName, null, values);
    }

    public final long updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed. A null whereClause changes every row, which the user
        // and profile updates rely on.
        return this.getWritableDatabase().update(tableName, values, whereClause, whereArgs);
    }

    public final long deleteRows(String tableName, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed. A null whereClause clears the whole table.
        return this.getWritableDatabase().delete(tableName, whereClause, whereArgs);
    }

    /**
     * Decodes check_sum in two steps. The AesGcmHelper result wins when it is non-null and
     * non-empty; otherwise the LegacyCipher result is returned, whatever it is. Unlike
     * decryptValue, there is no decodability check before the legacy attempt and no catch, so an
     * exception from either helper reaches the caller. A NULL column gives null.
     */
    public final String readCheckSum(Cursor cursor) {
        String checkSum = cursor.getString(cursor.getColumnIndex("check_sum"));
        if (checkSum != null) {
            String decryptedCheckSum = AesGcmHelper.decrypt(checkSum);
            if (decryptedCheckSum != null && !decryptedCheckSum.isEmpty()) {
                checkSum = decryptedCheckSum;
            } else {
                // fall back to the older cipher
                String oldCypherRead = LegacyCipher.decrypt(checkSum);
                checkSum = oldCypherRead;
            }
            return checkSum;
        }
        return null;
    }



    /**
     * Maps a table_user row to UserDetails: user_id as an int, user_name decoded through
     * decryptValue, and the checksum through readCheckSum. The token columns are not read here.
     */
    public final UserDetails cursorToUserDetails(Cursor cursor) {
        UserDetails userModel = new UserDetails();
        userModel.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        String userName = decryptValue(cursor.getString(cursor.getColumnIndex("user_name")));
       Log.d("DB COns", "" + userName);
        userModel.setUser(userName);
        userModel.setCheckSum(readCheckSum(cursor));
        return userModel;
    }


    /*
     * Updates the stored profile name and first name
     */
    public long updateName(String newName) {
        // Both name and first_name receive the same text, on every profile row. Returns the number
        // of rows changed, 0 when no profile is stored.
        Log.d("DBController", "updateName(): updating user profile with name: " + newName);
        ContentValues values = new ContentValues();
        values.put("name", newName);
        values.put("first_name", newName);
        return updateRows("table_my_profile", values, null, null);
    }

    /**
     * Overwrites four profile columns on every row. Unlike updateMyProfileImages it skips no
     * value, so a null field writes NULL. Returns the number of rows changed.
     */
    public long updateMyProfile(UserProfile profileData) {
        ContentValues values = new ContentValues();
        values.put("netvelocity_uid", profileData.getNetvelocityUid());
        values.put("name", profileData.getName());
        values.put("profilepic", profileData.getProfilePic());
        values.put("thumbnail_url", profileData.getThumbnailUrl());
        return updateRows("table_my_profile", values, null, null);
    }

    /**
     * A non-null value has three possible outcomes. The AesGcmHelper result is used when it is
     * non-empty. Otherwise the LegacyCipher result is used if AppUtils.isDecodableAlt accepts the
     * value. Otherwise the value is returned unchanged, so plain text passes through. Any
     * exception from these helpers gives null, and so does a null input.
     */
    public final String decryptValue(String value) {
        if (value != null) {
            try {
                String decrypted = AesGcmHelper.decrypt(value);
                if (decrypted == null || decrypted.isEmpty()) {
                    if (AppUtils.getInstance(context).isDecodableAlt(value)) {
                        String oldCypherRead = LegacyCipher.decrypt(value);
                        value =oldCypherRead;
                    }
                } else {
                    value = decrypted;
                }

                return value;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Copies a profile row with no decoding. netvelocity_uid is a TEXT column read with getLong,
     * so SQLite converts the stored text, and "123" yields 123.
     */
    public final SocialUser cursorToMyProfile(Cursor cursor) {
        SocialUser socialUser = new SocialUser();
        socialUser.setFacebookUid(cursor.getString(cursor.getColumnIndex("facebook_uid")));
        socialUser.setNetvelocityUid(cursor.getLong(cursor.getColumnIndex("netvelocity_uid")));
        socialUser.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
        socialUser.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
        socialUser.setName(cursor.getString(cursor.getColumnIndex("name")));
        socialUser.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        socialUser.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        socialUser.setAccessToken(cursor.getString(cursor.getColumnIndex("accesstoken")));
        socialUser.setProfilePic(cursor.getString(cursor.getColumnIndex("profilepic")));
        socialUser.setImei(cursor.getString(cursor.getColumnIndex("imei")));
        socialUser.setImsi(cursor.getString(cursor.getColumnIndex("imsi")));
        socialUser.setMake(cursor.getString(cursor.getColumnIndex("make")));
        socialUser.setModel(cursor.getString(cursor.getColumnIndex("model")));
        socialUser.setOs(cursor.getString(cursor.getColumnIndex("os")));
        socialUser.setSocialNetwork(cursor.getString(cursor.getColumnIndex("social_network")));

        // thumbnail_url is the only column checked for existence, which keeps the read working if
        // its addColumnIfNotExist never ran because an earlier ALTER TABLE in onUpgrade threw. It
        // is set only when non-null, otherwise the SocialUser keeps its own default.
        if ((cursor.getColumnIndex("thumbnail_url") != -1) &&
                (cursor.getString(cursor.getColumnIndex("thumbnail_url")) != null)) {
            socialUser.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnail_url")));
        }

        return socialUser;
    }
    //endregion
}

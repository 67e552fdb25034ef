/*
 * Stores result records holding video, radio, Wi-Fi, location and device fields as rows of one
 * SQLite table and reads them back. Callers share one helper from getInstance. SQLiteOpenHelper
 * creates the table in onCreate on first open, and onUpgrade drops and rebuilds it when the stored
 * schema version is older. saveVideoResult maps a VideoResultHolder to ContentValues, skipping
 * null fields, and inserts through insertRecord. getAllRecords reads all rows through queryTable,
 * newest timestamp first, and the stored network type decides which radio fields it fills;
 * failures in these methods are printed, not thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoResultHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the database lazily on the first getReadableDatabase or
 * getWritableDatabase call, running onCreate or onUpgrade at that point.
 */
public class YoutubeDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which drops the
     * table and every stored row; a value below the stored version makes opening fail, since
     * onDowngrade is not overridden.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "NetVelocityEngineerYoutube.db";
    /**
     * The table saveVideoResult writes and getAllRecords reads.
     */
    private static final String TABLE_YOUTUBE_DATA = "table_youtube_data";

    /**
     * Autoincrement primary key; saveVideoResult never sets it, so SQLite assigns it and insert
     * returns it.
     */
    private static final String KEY_ID = "_id";
    /**
     * queryTable sorts on this column, descending.
     */
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_DATE = "date";
    /**
     * getAllRecords compares this stored string, ignoring case, with LTE, NR, 5G, 3G, 2G and wifi
     * to pick which radio columns to read.
     */
    private static final String KEY_NETWORK_TYPE = "network_type";
    private static final String KEY_CELL_ID = "cell_id";
    /**
     * Declared LONG and read with getLong only for NR or 5G rows, unlike the INTEGER cell_id.
     */
    private static final String KEY_CELL_ID_5G = "cell_id_5g";
    /**
     * RSRP, SINR, RSRQ and RSSI are read back only for LTE, NR and 5G rows; SINR is DOUBLE and the
     * others INTEGER.
     */
    private static final String KEY_RSRP = "rsrp";
    private static final String KEY_SINR = "sinr";
    private static final String KEY_RSRQ = "rsrq";
    private static final String KEY_RSSI = "rssi";
    /**
     * RSCP and Ec/No are read back only for 3G rows.
     */
    private static final String KEY_RSCP = "rscp";
    private static final String KEY_ECNO = "ecno";
    /**
     * Rx level and quality are read back only for 2G rows.
     */
    private static final String KEY_RX_LEVEL = "rx_level";
    private static final String KEY_RX_QUALITY = "rx_quality";
    /**
     * Wi-Fi SNR and RSSI are TEXT columns; saveVideoResult stores their string forms and
     * getAllRecords returns them as strings.
     */
    private static final String KEY_WIFI_SNR = "snr";
    private static final String KEY_WIFI_RSSI = "wifi_rssi";
    /**
     * Frequency, band, channel, SSID and BSSID are read back only for wifi rows.
     */
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_WIFI_BAND = "wifi_band";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_SSID = "ssid";
    private static final String KEY_BSSID = "bssid";
    private static final String KEY_DL_SPEED = "dl_speed";
    /**
     * The download speed and video metrics are read back for every row, whatever its network type.
     */
    private static final String KEY_VIDEO_DURATION = "video_duration";
    private static final String KEY_SCREEN_RESOLUTION = "screen_resolution";
    private static final String KEY_TOTAL_BUFFERING_TIME = "total_buffering_time";
    private static final String KEY_VIDEO_STALLING = "video_stalling";
    private static final String KEY_VIDEO_FREEZING_RATIO = "video_freezing_ratio";
    private static final String KEY_VIDEO_LOAD_TIME = "video_load_time";
    /**
     * MCC and MNC are read back for any non-null network type except wifi, even one that no branch
     * matches.
     */
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";
    /**
     * PCI and TAC go with LTE, NR and 5G rows, PSC with 3G, and LAC with both 3G and 2G.
     */
    private static final String KEY_PCI = "pci";
    private static final String KEY_PSC = "psc";
    private static final String KEY_OPERATOR_NAME = "operator_name";
    private static final String KEY_BAND_INFO = "band_info";
    private static final String KEY_TAC = "tac";
    private static final String KEY_LAC = "lac";
    /**
     * Latitude and longitude are TEXT columns written as strings and read back with getDouble,
     * which relies on SQLite converting numeric text.
     */
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_DEVICE_MODEL = "device_model";
    private static final String KEY_OPERATING_SYSTEM = "operating_system";
    private static final String KEY_BASE_APP_VERSION = "base_app_version";
    private static final String KEY_MODULE_VERSION = "module_version";
    private static final String KEY_NETWORK_TYPE_WHEN_WIFI = "network_type_wifi";
    private static final String KEY_FILE_SIZE = "file_size";
    private static final String KEY_IP_STACK_TYPE = "ip_stack_type";
    private static final String KEY_DNS_RESOLUTION_TIME = "dns_resolution_time";
    private static final String KEY_TRAFFIC_IP = "traffic_ip";
    public Context context;
    /**
     * The shared helper, set by the first getInstance call.
     */
    public static YoutubeDbHelper instance;

    /**
     * Only records name and version; the database file is not opened until a readable or writable
     * database is requested.
     */
    public YoutubeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards, so the context
     * passed to later calls is ignored.
     */
    public static YoutubeDbHelper getInstance(Context context) {
        if (null == instance) {
            instance = new YoutubeDbHelper(context);
        }
        return instance;
    }

    /**
     * Builds one VideoResultHolder per row, in queryTable's descending-timestamp order. The list
     * is never null: an empty table gives an empty list, and if reading a row throws, the loop
     * stops and the rows read so far are returned.
     */
    public List<VideoResultHolder> getAllRecords() {
        List<VideoResultHolder> recordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Opening the readable database here may first run onCreate or onUpgrade.
            cursor = queryTable(TABLE_YOUTUBE_DATA);
            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and false after the last row ends the loop.
            while (cursor.moveToNext()) {
                VideoResultHolder holder = new VideoResultHolder();
                // Each value is found by column name rather than position, so reads do not depend
                // on the column order in onCreate.
                holder.setTimeStamp(cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP)));
                holder.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                holder.setNetworkType(cursor.getString(cursor.getColumnIndex(KEY_NETWORK_TYPE)));
                holder.setCellId(cursor.getInt(cursor.getColumnIndex(KEY_CELL_ID)));
                // Read again to choose which radio-specific columns to copy; a null type skips all
                // of them and leaves only the common fields.
                String networkType = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_TYPE));
                if (networkType != null) {
                    // Matching ignores case, so a stored lte or Lte also takes this branch.
                    if (networkType.equalsIgnoreCase("LTE")) {
                        holder.setAvgRSRP(cursor.getInt(cursor.getColumnIndex(KEY_RSRP)));
                        holder.setAvgSINR(cursor.getDouble(cursor.getColumnIndex(KEY_SINR)));
                        holder.setAvgLTERSSI(cursor.getInt(cursor.getColumnIndex(KEY_RSSI)));
                        holder.setAvgRSRQ(cursor.getInt(cursor.getColumnIndex(KEY_RSRQ)));
                        holder.setPci(cursor.getInt(cursor.getColumnIndex(KEY_PCI)));
                        holder.setTac(cursor.getInt(cursor.getColumnIndex(KEY_TAC)));
                        holder.setBandInfo(cursor.getString(cursor.getColumnIndex(KEY_BAND_INFO)));
                    } else if (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) {
                        holder.setAvgRSRP(cursor.getInt(cursor.getColumnIndex(KEY_RSRP)));
                        holder.setAvgSINR(cursor.getDouble(cursor.getColumnIndex(KEY_SINR)));
                        holder.setAvgLTERSSI(cursor.getInt(cursor.getColumnIndex(KEY_RSSI)));
                        holder.setAvgRSRQ(cursor.getInt(cursor.getColumnIndex(KEY_RSRQ)));
                        holder.setPci(cursor.getInt(cursor.getColumnIndex(KEY_PCI)));
                        holder.setTac(cursor.getInt(cursor.getColumnIndex(KEY_TAC)));
                        holder.setBandInfo(cursor.getString(cursor.getColumnIndex(KEY_BAND_INFO)));
                        holder.setCellId5G(cursor.getLong(cursor.getColumnIndex(KEY_CELL_ID_5G)));
                    } else if (networkType.equalsIgnoreCase("3G")) {
                        holder.setAvgRSCP(cursor.getInt(cursor.getColumnIndex(KEY_RSCP)));
                        holder.setAvgEcno(cursor.getInt(cursor.getColumnIndex(KEY_ECNO)));
                        holder.setPsc(cursor.getInt(cursor.getColumnIndex(KEY_PSC)));
                        holder.setLac(cursor.getInt(cursor.getColumnIndex(KEY_LAC)));


                    } else if (networkType.equalsIgnoreCase("2G")) {
                        holder.setAvgRxLevel(cursor.getInt(cursor.getColumnIndex(KEY_RX_LEVEL)));
                        holder.setAvgRxQuality(cursor.getInt(cursor.getColumnIndex(KEY_RX_QUALITY)));
                        holder.setLac(cursor.getInt(cursor.getColumnIndex(KEY_LAC)));
                    } else if (networkType.equalsIgnoreCase("wifi")) {
                        holder.setAvgSNR(cursor.getString(cursor.getColumnIndex(KEY_WIFI_SNR)));
                        holder.setAvgRSSI(cursor.getString(cursor.getColumnIndex(KEY_WIFI_RSSI)));
                        holder.setSSID(cursor.getString(cursor.getColumnIndex(KEY_SSID)));
                        holder.setBSSID(cursor.getString(cursor.getColumnIndex(KEY_BSSID)));
                        holder.setFrequency(cursor.getInt(cursor.getColumnIndex(KEY_FREQUENCY)));
                        holder.setChannel(cursor.getInt(cursor.getColumnIndex(KEY_CHANNEL)));
                        holder.setWifiBand(cursor.getString(cursor.getColumnIndex(KEY_WIFI_BAND)));
                    }

                    // Runs after the branch above for any non-wifi type, including one matched by
                    // no branch, such as 4G.
                    if (!networkType.equalsIgnoreCase("wifi")) {

                        holder.setMcc(cursor.getInt(cursor.getColumnIndex(KEY_MCC)));
                        holder.setMnc(cursor.getInt(cursor.getColumnIndex(KEY_MNC)));
                    }
                }

                // Copied for every row, whether or not the network type is null.
                holder.setAvgDlSpeed(cursor.getDouble(cursor.getColumnIndex(KEY_DL_SPEED)));
                holder.setVideoDuration(cursor.getLong(cursor.getColumnIndex(KEY_VIDEO_DURATION)));
                holder.setScreenResolution(cursor.getString(cursor.getColumnIndex(KEY_SCREEN_RESOLUTION)));
                holder.setTotalBufferingTime(cursor.getLong(cursor.getColumnIndex(KEY_TOTAL_BUFFERING_TIME)));
                holder.setVideoStallingCount(cursor.getInt(cursor.getColumnIndex(KEY_VIDEO_STALLING)));
                holder.setVideoFreezingRatio(cursor.getInt(cursor.getColumnIndex(KEY_VIDEO_FREEZING_RATIO)));
                holder.setVideoLoadTime(cursor.getLong(cursor.getColumnIndex(KEY_VIDEO_LOAD_TIME)));


                holder.setOperatorName(cursor.getString(cursor.getColumnIndex(KEY_OPERATOR_NAME)));

                holder.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE)));
                holder.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE)));
                holder.setAddress(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS)));
                holder.setImsi(cursor.getString(cursor.getColumnIndex(KEY_IMSI)));
                holder.setImei(cursor.getString(cursor.getColumnIndex(KEY_IMEI)));
                holder.setManufacturer(cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURER)));
                holder.setDeviceModel(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_MODEL)));
                holder.setOperatingSystem(cursor.getString(cursor.getColumnIndex(KEY_OPERATING_SYSTEM)));
                holder.setBaseAppVersion(cursor.getString(cursor.getColumnIndex(KEY_BASE_APP_VERSION)));
                holder.setModuleVersion(cursor.getString(cursor.getColumnIndex(KEY_MODULE_VERSION)));
                recordList.add(holder);
            }
        } catch (Exception | Error e) {
            // Both Exception and Error are caught and printed; the method still returns the list
            // built so far.
            e.printStackTrace();
        } finally {
            // Closed in finally whether the loop ends normally or by an exception; it stays null
            // if queryTable threw.
            if (cursor != null) {
                cursor.close();
            }
        }

        return recordList;
    }


    /**
     * Called by SQLiteOpenHelper when the database file is first created, and by onUpgrade after
     * the drop; IF NOT EXISTS makes a call harmless when the table already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Under SQLite type affinity, LONG contains no recognised type word and gets NUMERIC
            // affinity, DOUBLE gets REAL, and INTEGER PRIMARY KEY AUTOINCREMENT makes _id the
            // rowid, never reused after a deletion.
            String CREATE_TABLE_YOUTUBE_DATA = "CREATE TABLE IF NOT EXISTS " + TABLE_YOUTUBE_DATA + "(" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_TIMESTAMP + " LONG, " +
                    KEY_DATE + " TEXT, " +
                    KEY_NETWORK_TYPE + " TEXT, " +
                    KEY_CELL_ID + " INTEGER, " +
                    KEY_RSRP + " INTEGER, " +
                    KEY_SINR + " DOUBLE, " +
                    KEY_RSRQ + " INTEGER, " +
                    KEY_RSSI + " INTEGER, " +
                    KEY_RSCP + " INTEGER, " +
                    KEY_ECNO + " INTEGER, " +
                    KEY_RX_LEVEL + " INTEGER, " +
                    KEY_RX_QUALITY + " INTEGER, " +
                    KEY_WIFI_SNR + " TEXT, " +
                    KEY_WIFI_RSSI + " TEXT, " +
                    KEY_FREQUENCY + " INTEGER, " +
                    KEY_WIFI_BAND + " TEXT, " +
                    KEY_CHANNEL + " INTEGER, " +
                    KEY_SSID + " TEXT, " +
                    KEY_BSSID + " TEXT, " +
                    KEY_DL_SPEED + " DOUBLE, " +
                    KEY_VIDEO_DURATION + " LONG, " +
                    KEY_SCREEN_RESOLUTION + " TEXT, " +
                    KEY_TOTAL_BUFFERING_TIME + " LONG, " +
                    KEY_VIDEO_STALLING + " INTEGER, " +
                    KEY_VIDEO_FREEZING_RATIO + " INTEGER, " +
                    KEY_VIDEO_LOAD_TIME + " LONG, " +
                    KEY_MCC + " INTEGER, " +
                    KEY_MNC + " INTEGER, " +
                    KEY_PCI + " INTEGER, " +
                    KEY_PSC + " INTEGER, " +
                    KEY_OPERATOR_NAME + " TEXT, " +
                    KEY_BAND_INFO + " TEXT, " +
                    KEY_TAC + " INTEGER, " +
                    KEY_LAC + " INTEGER, " +
                    KEY_LATITUDE + " TEXT, " +
                    KEY_LONGITUDE + " TEXT, " +
                    KEY_ADDRESS + " TEXT, " +
                    KEY_IMSI + " TEXT, " +
                    KEY_IMEI + " TEXT, " +
                    KEY_MANUFACTURER + " TEXT, " +
                    KEY_DEVICE_MODEL + " TEXT, " +
                    KEY_OPERATING_SYSTEM + " TEXT, " +
                    KEY_BASE_APP_VERSION + " TEXT, " +
                    KEY_MODULE_VERSION + " TEXT, " +
                    KEY_NETWORK_TYPE_WHEN_WIFI + " TEXT, " +
                    KEY_FILE_SIZE + " DOUBLE, " +
                    KEY_IP_STACK_TYPE + " TEXT, " +
                    KEY_DNS_RESOLUTION_TIME + " DOUBLE, " +
                    KEY_TRAFFIC_IP + " TEXT, " +
                    KEY_CELL_ID_5G + " LONG" +
                    ")";

            // A failure here is caught and printed, leaving the database without the table; later
            // reads and writes then fail inside their own error handling.
            db.execSQL(CREATE_TABLE_YOUTUBE_DATA);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs when the stored version is below DATABASE_VERSION; existing rows are discarded, not
     * migrated, because the table is dropped and rebuilt with the current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_YOUTUBE_DATA);
            // onCreate has to follow the drop in the same call, or the table would be missing
            // after the upgrade.
            onCreate(db);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens or reuses the writable database and inserts with no null-column hack;
     * SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    public final long insertRecord(String tableName, ContentValues values) {
        return this.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * Copies each non-null field of the holder into ContentValues under its column key and inserts
     * one row, returning its id, or -1 if the insert failed or threw. Null fields are left out, so
     * their columns stay NULL, since the schema sets no defaults; SINR is the exception.
     */
    public long saveVideoResult(VideoResultHolder videoResult) {
        // Stays -1 if anything below throws, so callers can read -1 as not saved.
        long status = -1;
        try {
            ContentValues values = new ContentValues();
            // A null holder leaves the values empty, and they are still passed to insertRecord.
            if (videoResult != null) {
                if (videoResult.getTimeStamp() != null) {
                    values.put(KEY_TIMESTAMP, videoResult.getTimeStamp());
                }
                if (videoResult.getDate() != null) {
                    values.put(KEY_DATE, videoResult.getDate());
                }
                if (videoResult.getNetworkType() != null) {
                    values.put(KEY_NETWORK_TYPE, videoResult.getNetworkType());
                }
                if (videoResult.getCellId() != null) {
                    values.put(KEY_CELL_ID, videoResult.getCellId());
                }
                if (videoResult.getCellId5G() != null) {
                    values.put(KEY_CELL_ID_5G, videoResult.getCellId5G());
                }


                if (videoResult.getAvgRSRP() != null) {
                    values.put(KEY_RSRP, videoResult.getAvgRSRP());
                }
                // A missing SINR is written as 0, so rows saved here never hold NULL in that
                // column.
                if (videoResult.getAvgSINR() != null) {
                    values.put(KEY_SINR, videoResult.getAvgSINR());
                } else
                    values.put(KEY_SINR, 0);
                if (videoResult.getAvgRSRQ() != null) {
                    values.put(KEY_RSRQ, videoResult.getAvgRSRQ());
                }
                if (videoResult.getAvgLTERSSI() != null) {
                    values.put(KEY_RSSI, videoResult.getAvgLTERSSI());
                }
                if (videoResult.getPci() != null) {
                    values.put(KEY_PCI, videoResult.getPci());
                }
                if (videoResult.getTac() != null) {
                    values.put(KEY_TAC, videoResult.getTac());
                }
                if (videoResult.getBandInfo() != null) {
                    values.put(KEY_BAND_INFO, videoResult.getBandInfo());
                }


                if (videoResult.getAvgRSCP() != null) {
                    values.put(KEY_RSCP, videoResult.getAvgRSCP());
                }
                if (videoResult.getAvgEcno() != null) {
                    values.put(KEY_ECNO, videoResult.getAvgEcno());
                }
                if (videoResult.getPsc() != null) {
                    values.put(KEY_PSC, videoResult.getPsc());
                }
                if (videoResult.getLac() != null) {
                    values.put(KEY_LAC, videoResult.getLac());
                }


                if (videoResult.getAvgRxLevel() != null) {
                    values.put(KEY_RX_LEVEL, videoResult.getAvgRxLevel());
                }
                if (videoResult.getAvgRxQuality() != null) {
                    values.put(KEY_RX_QUALITY, videoResult.getAvgRxQuality());
                }
                if (videoResult.getLac() != null) {
                    values.put(KEY_LAC, videoResult.getLac());
                }

                // Concatenating with an empty string stores the string form of SNR and RSSI,
                // matching their TEXT columns.
                if (videoResult.getAvgSNR() != null) {
                    values.put(KEY_WIFI_SNR, videoResult.getAvgSNR() + "");
                }
                if (videoResult.getAvgRSSI() != null) {
                    values.put(KEY_WIFI_RSSI, videoResult.getAvgRSSI() + "");
                }
                if (videoResult.getFrequency() != null) {
                    values.put(KEY_FREQUENCY, videoResult.getFrequency());
                }
                if (videoResult.getWifiBand() != null) {
                    values.put(KEY_WIFI_BAND, videoResult.getWifiBand());
                }
                if (videoResult.getChannel() != null) {
                    values.put(KEY_CHANNEL, videoResult.getChannel());
                }
                if (videoResult.getSSID() != null) {
                    values.put(KEY_SSID, videoResult.getSSID());
                }
                if (videoResult.getBSSID() != null) {
                    values.put(KEY_BSSID, videoResult.getBSSID());
                }

                // Written for any network type; getAllRecords reads them back only for non-wifi
                // rows.
                if (videoResult.getMcc() != null) {
                    values.put(KEY_MCC, videoResult.getMcc());
                }
                if (videoResult.getMnc() != null) {
                    values.put(KEY_MNC, videoResult.getMnc());
                }

                if (videoResult.getAvgDlSpeed() != null) {
                    values.put(KEY_DL_SPEED, videoResult.getAvgDlSpeed());
                }


                if (videoResult.getVideoDuration() != null) {
                    values.put(KEY_VIDEO_DURATION, videoResult.getVideoDuration());
                }
                if (videoResult.getScreenResolution() != null) {
                    values.put(KEY_SCREEN_RESOLUTION, videoResult.getScreenResolution());
                }
                if (videoResult.getTotalBufferingTime() != null) {
                    values.put(KEY_TOTAL_BUFFERING_TIME, videoResult.getTotalBufferingTime());
                }
                if (videoResult.getVideoStallingCount() != null) {
                    values.put(KEY_VIDEO_STALLING, videoResult.getVideoStallingCount());
                }
                if (videoResult.getVideoFreezingRatio() != null) {
                    values.put(KEY_VIDEO_FREEZING_RATIO, videoResult.getVideoFreezingRatio());
                }
                if (videoResult.getVideoLoadTime() != null) {
                    values.put(KEY_VIDEO_LOAD_TIME, videoResult.getVideoLoadTime());
                }


                if (videoResult.getOperatorName() != null) {
                    values.put(KEY_OPERATOR_NAME, videoResult.getOperatorName());
                }
                // Stored as strings to fit the TEXT columns; getAllRecords turns them back into
                // numbers with getDouble.
                if (videoResult.getLatitude() != null) {
                    values.put(KEY_LATITUDE, videoResult.getLatitude() + "");
                }
                if (videoResult.getLongitude() != null) {
                    values.put(KEY_LONGITUDE, videoResult.getLongitude() + "");
                }
                // The empty-string concatenation stores each remaining value's string form.
                if (videoResult.getAddress() != null) {
                    values.put(KEY_ADDRESS, videoResult.getAddress() + "");
                }
                if (videoResult.getImsi() != null) {
                    values.put(KEY_IMSI, videoResult.getImsi() + "");
                }
                if (videoResult.getImei() != null) {
                    values.put(KEY_IMEI, videoResult.getImei() + "");
                }
                if (videoResult.getManufacturer() != null) {
                    values.put(KEY_MANUFACTURER, videoResult.getManufacturer() + "");
                }
                if (videoResult.getDeviceModel() != null) {
                    values.put(KEY_DEVICE_MODEL, videoResult.getDeviceModel() + "");
                }

                if (videoResult.getOperatingSystem() != null) {
                    values.put(KEY_OPERATING_SYSTEM, videoResult.getOperatingSystem() + "");
                }
                if (videoResult.getBaseAppVersion() != null) {
                    values.put(KEY_BASE_APP_VERSION, videoResult.getBaseAppVersion() + "");
                }
                if (videoResult.getModuleVersion() != null) {
                    values.put(KEY_MODULE_VERSION, videoResult.getModuleVersion() + "");
                }
                // The network type while on Wi-Fi, IP stack type, DNS resolution time, file size
                // and traffic IP are saved from here on; DNS time and file size go to DOUBLE
                // columns.
                if (videoResult.getNetworkTypeWhenWifi() != null) {
                    values.put(KEY_NETWORK_TYPE_WHEN_WIFI, videoResult.getNetworkTypeWhenWifi());
                }
                if (videoResult.getIpStackType() != null) {
                    values.put(KEY_IP_STACK_TYPE, videoResult.getIpStackType());
                }
                if (videoResult.getDnsResolutionTime() != null) {
                    values.put(KEY_DNS_RESOLUTION_TIME, videoResult.getDnsResolutionTime());
                }
                if (videoResult.getFileSize() != null) {
                    values.put(KEY_FILE_SIZE, videoResult.getFileSize());
                }
                if (videoResult.getTrafficIp() != null) {
                    values.put(KEY_TRAFFIC_IP, videoResult.getTrafficIp());
                }

            }

            // Runs even for a null holder, inserting whatever values were collected.
            status = insertRecord(TABLE_YOUTUBE_DATA, values);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Null columns select every column, with no filter or grouping, sorted by timestamp
     * descending, so the newest result comes first and rows with a NULL timestamp come last. The
     * caller owns the returned cursor and must close it, as getAllRecords does.
     */
    public final Cursor queryTable(String tableName) {
        String[] columns = null;
        return this.getReadableDatabase().query(
                tableName, columns, null, null, null, null, KEY_TIMESTAMP + " DESC");
    }
}

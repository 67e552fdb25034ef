/*
 * Stores network problem reports in a local SQLite database and converts them between SdkFeedback
 * objects and rows of table_feedback. insertFeedback flattens one SdkFeedback into a ContentValues
 * row, turning each Boolean flag into 1 or 0, and hands it to insertRow. getHistoryNotUploaded
 * runs queryTable over the whole table and maps each cursor row back through readFeedback, which
 * uses isColumnNull to keep SQL NULLs as null fields. getInstance keeps one shared helper in a
 * static field. onCreate also builds two other tables that no method here reads or writes, and
 * onUpgrade rebuilds only those two.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvador.nvengineer.beans.SdkFeedback;

import java.util.ArrayList;
import java.util.List;

//***********************************DataBase*************************************************//
public class FeedbackDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose database is at a
     * lower version; lowering it makes it call onDowngrade.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Name of the database file that the helper opens, or creates on first use, in the app's
     * database directory.
     */
    private static final String DATABASE_NAME = "passive_appdata";

    /**
     * Set by the first getInstance call and returned by every later call; the constructor is
     * public, so other instances can still be made beside it.
     */
    public static FeedbackDbHelper sInst = null;

    /**
     * Table written by insertFeedback and read by getHistoryNotUploaded; getHistoryNotUploaded
     * passes the same name as a literal, so renaming it here alone would split reads from writes.
     */
    public static final String TABLE_FEEDBACK = "table_feedback";

    /**
     * Creates the shared helper lazily; once sInst is set, the context passed on later calls is
     * ignored, so the helper keeps the first caller's context.
     */
    public static FeedbackDbHelper getInstance(Context iContext) {
        if (sInst == null) {
            sInst = new FeedbackDbHelper(iContext);
        }
        return sInst;
    }

    /**
     * Returns every column of the rows matching iWhereClause, with iWhereArgs bound to its ?
     * placeholders; a null clause returns all rows, and since no ordering is given the row order
     * is not guaranteed. The caller owns the returned cursor and must close it.
     */
    public final Cursor queryTable(String iTableName, String iWhereClause,
                                   String[] iWhereArgs)
    {
        SQLiteDatabase db = null;
        Cursor c = null;

        // The first getReadableDatabase call opens or creates the file, which is when onCreate or
        // onUpgrade runs, so that first query can be slow and throws if the database can't be
        // opened.
        db = getReadableDatabase();

        c = db.query(iTableName, null, iWhereClause, iWhereArgs, null, null, null);

        return c;
    }

    /**
     * Log tag holding the class's simple name, used by getHistoryNotUploaded.
     */
    public String tag = FeedbackDbHelper.class.getSimpleName();


    /**
     * A null CursorFactory gives the default cursors; building the helper does not open the
     * database, which waits for the first getReadableDatabase or getWritableDatabase call.
     */
    public FeedbackDbHelper(Context iContext) {
        super(iContext, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Runs when the database file is first created, and again from onUpgrade, to build all three
     * tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("jordan ", " in oncreate()");

        // These two tables are created without IF NOT EXISTS, so this step must run only when they
        // are absent, which is why onUpgrade drops them before calling onCreate. retry_count
        // starts at 0 for each new row unless a value is given.
        db.execSQL("CREATE TABLE pending_data_table(id INTEGER PRIMARY KEY, pending_data TEXT, retry_count INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Alarm_Counter(alarm_counter INTEGER)");


        // IF NOT EXISTS lets onUpgrade call onCreate while this table still exists, so stored
        // feedback survives a version bump. feedback_id is an INTEGER PRIMARY KEY, an alias of the
        // rowid, so SQLite fills it in when an insert leaves it out. SQLite gives the LONG column
        // NUMERIC affinity and the DOUBLE and FLOAT columns REAL affinity. A column added to this
        // list reaches only fresh installs, since nothing alters an existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FEEDBACK + "(feedback_id INTEGER PRIMARY KEY,"
                        + "where_happened TEXT,"
                        + "when_happened LONG,"
                        + "test_area TEXT,"
                        + "problem_type TEXT,"
                        + "problem_subtype TEXT,"

                        + "notes TEXT,"

                        + "imsi TEXT,"
                        + "imei TEXT,"

                        + "make TEXT,"
                        + "model TEXT,"
                        + "device_os TEXT,"

                        + "operator_name TEXT ,"
                        + "network_type TEXT,"
                        + "mcc INTEGER,"
                        + "mnc INTEGER,"

                        + "latitude DOUBLE,"
                        + "longitude DOUBLE,"

                        + "starRating FLOAT,"

                        + "feedback_type TEXT,"

                        + "star_rating_data FLOAT,"

                        + "star_rating_coverage FLOAT,"

                        //Voice Parameters
                        + "voice_unable_to_make_call INTEGER,"

                        + "voice_call_drop INTEGER,"

                        + "voice_poor_audio INTEGER,"

                        + "voice_mute INTEGER,"

                        + "voice_one_way_audio INTEGER,"


                        //Data Parameters
                        + "data_slow_speed INTEGER,"

                        + "data_unable_to_connect INTEGER,"


                        //Coverage Parameters
                        + "poor_coverage_indoor INTEGER,"

                        + "poor_coverage_outdoor INTEGER,"


                        + "pci INTEGER, "
                        + "cellId INTEGER,"
                        + "tac INTEGER,"

                        + "wifi_connected INTEGER,"

                        + "wifi_name TEXT,"

                        + "rssi_wifi INTEGER,"

                        + "snr_wifi INTEGER,"

                        + "ul_rate DOUBLE,"

                        + "dl_rate DOUBLE,"


                        + "version_name TEXT,"

                        + "nv_module TEXT,"

                        + "baseband TEXT,"

                        + "build_number TEXT,"

                        + "mobile_number TEXT,"


                        //----------------------Extra Parameters from all stacks----------------

                        + "rsrp_lte INTEGER,"


                        + "rsrq_lte INTEGER,"


                        + "rssi_lte INTEGER,"


                        + "sinr_lte DOUBLE,"


                        + "rxlevel_2g INTEGER,"

                        + "rxquality_2g INTEGER,"

                        + "rscp_3g INTEGER,"


                        + "ecno_3g INTEGER,"

                        + "band TEXT,"


                        + "charger_connected_status INTEGER,"

                        + "battery_level TEXT,"

                        + "voltage TEXT,"

                        + "temperature TEXT,"



                        + "network_type_when_Wifi TEXT"  // NOTE DO NOT PUT COMMA WITH LAST COLUMN

                        + ")"
        );

    }



    /**
     * Replaces SQLiteOpenHelper's default, which throws on a downgrade; onUpgrade acts only when
     * newVersion is greater than oldVersion, so a downgrade opens the database with every table
     * left as it was.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: going from version 2 to 3 drops the two side tables and recreates them empty,
        // while table_feedback keeps its rows and its existing columns.
        if(newVersion>oldVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS pending_data_table");
            db.execSQL("DROP TABLE IF EXISTS Alarm_Counter");
            // onCreate can be reused here because the two dropped tables are gone, and the IF NOT
            // EXISTS on the feedback table skips it.
            onCreate(db);
        }
    }

    /**
     * Inserts one row through the writable database and returns the new row id, or -1 if the
     * insert fails; with no null-column hack, an empty ContentValues can't be inserted.
     */
    public final long insertRow(String iTableName, ContentValues iCv){
        SQLiteDatabase db = getWritableDatabase();

        return db.insert(iTableName, null, iCv);
    }


    /**
     * Writes one report as a new table_feedback row and returns its row id, or -1 on failure; the
     * new id is not set back on iFeedack.
     */
    public long insertFeedback(SdkFeedback iFeedack)
    {

        // A null iFeedack throws at its first read below, before anything is written.
        Log.d("feedback", "INSERT Feedback");
        // Each key must match a column name in onCreate exactly; feedback_id is left out, so
        // SQLite assigns it.
        ContentValues lConVal = new ContentValues();

        lConVal.put("where_happened", iFeedack.getWhereHappened());
        lConVal.put("when_happened",iFeedack.getWhenHappened());
        lConVal.put("test_area", iFeedack.getTestArea());
        lConVal.put("problem_type", iFeedack.getProblemType());
        lConVal.put("problem_subtype", iFeedack.getProblemSubtype());

        lConVal.put("notes", iFeedack.getNotes());

        lConVal.put("imsi", iFeedack.getImsi());
        lConVal.put("imei", iFeedack.getImei());

        lConVal.put("make",iFeedack.getMake());
        lConVal.put("model",iFeedack.getModel());
        lConVal.put("device_os",iFeedack.getDeviceOS());

        lConVal.put("operator_name", iFeedack.getOperatorName());
        lConVal.put("network_type",iFeedack.getNetworkType());
        // If a getter returns null, put stores SQL NULL for that column, and readFeedback turns it
        // back into null.
        lConVal.put("mcc", iFeedack.getMcc());
        lConVal.put("mnc", iFeedack.getMnc());

        lConVal.put("latitude",iFeedack.getLatitude());
        lConVal.put("longitude",iFeedack.getLongitude());

        // Three separate ratings are stored here and below (starRating, star_rating_data,
        // star_rating_coverage), and readFeedback reads each of them back with getFloat.
        lConVal.put("starRating",iFeedack.getStarRating());
        lConVal.put("feedback_type",iFeedack.getFeedbackType());

        lConVal.put("star_rating_data",iFeedack.getStarRatingData());
        lConVal.put("star_rating_coverage",iFeedack.getStarRatingCoverage());

        // Network type recorded while on Wi-Fi
        lConVal.put("network_type_when_Wifi",iFeedack.getNetworkTypeWhenWifi());


        //Voice Parameters

        if (iFeedack.getVoiceUnableToMakeCall()!=null && iFeedack.getVoiceUnableToMakeCall()) {
            // Each flag is stored as 1 for TRUE and as 0 for both FALSE and null, so flag columns
            // are never NULL in rows written here. Example: a getVoiceCallDrop() that returns null
            // stores 0, which readFeedback reads back as FALSE, so a null flag does not
            // round-trip.
            lConVal.put("voice_unable_to_make_call",Integer.valueOf(1));
        } else {
            lConVal.put("voice_unable_to_make_call",Integer.valueOf(0));
        }


        // The null check must come first, because the == true comparison unboxes the Boolean.
        if (iFeedack.getVoiceCallDrop() != null && iFeedack.getVoiceCallDrop()==true) {
            lConVal.put("voice_call_drop",Integer.valueOf(1));
        } else {
            lConVal.put("voice_call_drop",Integer.valueOf(0));
        }


        if (iFeedack.getVoicePoorAudio() != null && iFeedack.getVoicePoorAudio()==true) {
            lConVal.put("voice_poor_audio",Integer.valueOf(1));
        } else {
            lConVal.put("voice_poor_audio", Integer.valueOf(0));
        }


        if (iFeedack.getVoiceMute() != null && iFeedack.getVoiceMute()==true) {
            lConVal.put("voice_mute",Integer.valueOf(1));
        } else {
            lConVal.put("voice_mute",Integer.valueOf(0));
        }


        if (iFeedack.getVoiceOneWayAudio() != null && iFeedack.getVoiceOneWayAudio()==true) {
            lConVal.put("voice_one_way_audio",Integer.valueOf(1));
        } else {
            lConVal.put("voice_one_way_audio",Integer.valueOf(0));
        }


        //Data Parameters

        if (iFeedack.getDataSlowSpeed() != null && iFeedack.getDataSlowSpeed()==true) {
            lConVal.put("data_slow_speed",Integer.valueOf(1));
        } else {
            lConVal.put("data_slow_speed",Integer.valueOf(0));
        }


        if (iFeedack.getDataUnableToConnect() != null && iFeedack.getDataUnableToConnect()==true) {
            lConVal.put("data_unable_to_connect",Integer.valueOf(1));
        } else {
            lConVal.put("data_unable_to_connect",Integer.valueOf(0));
        }


        //Coverage Parameters

        if (iFeedack.getCoveragePoorCoverageIndoor() != null && iFeedack.getCoveragePoorCoverageIndoor()==true) {
            lConVal.put("poor_coverage_indoor",Integer.valueOf(1));
        } else {
            lConVal.put("poor_coverage_indoor",Integer.valueOf(0));
        }


        if (iFeedack.getCoveragePoorCoverageOutdoor() != null && iFeedack.getCoveragePoorCoverageOutdoor()==true) {
            lConVal.put("poor_coverage_outdoor",Integer.valueOf(1));
        } else {
            lConVal.put("poor_coverage_outdoor",Integer.valueOf(0));
        }


        // The cell identifiers are copied unchanged; readFeedback reads them back with getInt.
        lConVal.put("pci",iFeedack.getPci());
        lConVal.put("cellId",iFeedack.getCellId());
        lConVal.put("tac",iFeedack.getTac());

        // Only TRUE becomes 1; an unknown Wi-Fi state is stored as 0, the same as not connected.
        if (iFeedack.getWifiConnected() != null && iFeedack.getWifiConnected()==true) {
            lConVal.put("wifi_connected",Integer.valueOf(1));
        } else {
            lConVal.put("wifi_connected",Integer.valueOf(0));
        }



        lConVal.put("wifi_name",iFeedack.getWifiName());

        lConVal.put("rssi_wifi",iFeedack.getRssiWifi());

        lConVal.put("snr_wifi",iFeedack.getSnrWifi());

        // The rates go into REAL-affinity columns, and readFeedback reads them back with
        // getDouble.
        lConVal.put("ul_rate",iFeedack.getUlRate());

        lConVal.put("dl_rate",iFeedack.getDlRate());

        lConVal.put("version_name",iFeedack.getVersionName());

        // These build and module strings go into TEXT columns and come back through getString.
        lConVal.put("nv_module",iFeedack.getNvModule());
        lConVal.put("baseband",iFeedack.getBaseband());
        lConVal.put("build_number",iFeedack.getBuildNumber());
        lConVal.put("mobile_number",iFeedack.getMobileNumber());

        // Extra parameters from all stacks

        lConVal.put("rsrp_lte",iFeedack.getRsrpLTE());
        // The LTE, 2G and 3G readings are all written on every insert, whichever network the
        // device was on; a reading stays NULL only when its getter returns null.
        lConVal.put("rsrq_lte",iFeedack.getRsrqLTE());
        lConVal.put("rssi_lte",iFeedack.getRssiLTE());
        lConVal.put("sinr_lte",iFeedack.getSinrLTE());

        lConVal.put("rxlevel_2g",iFeedack.getRxLevel2G());
        lConVal.put("rxquality_2g",iFeedack.getRxQuality2G());

        lConVal.put("rscp_3g",iFeedack.getRscp3G());
        lConVal.put("ecno_3g",iFeedack.getEcno3G());

        lConVal.put("band",iFeedack.getBand());

        // Same 1 or 0 rule as the other flags: a null charger status is stored as 0.
        if (iFeedack.getChargerConnectedStatus() != null && iFeedack.getChargerConnectedStatus()==true) {
            lConVal.put("charger_connected_status",Integer.valueOf(1));
        } else {
            lConVal.put("charger_connected_status",Integer.valueOf(0));
        }

        // These three go into TEXT columns, so readFeedback always returns them as strings.
        lConVal.put("battery_level",iFeedack.getBatteryLevel());
        lConVal.put("voltage",iFeedack.getVoltage());
        lConVal.put("temperature",iFeedack.getTemperature());

        // Going through insertRow means a failed write shows up only as a -1 return, not as an
        // exception.
        return insertRow(TABLE_FEEDBACK, lConVal);
    }



    /**
     * Reports whether the named column holds SQL NULL in the cursor's current row; the cursor must
     * be positioned on a row, not before the first or after the last.
     */
    public final boolean isColumnNull(Cursor iCursor, String iColumnName) {
        // getColumnIndex returns -1 when the cursor has no column of that name.
        int lColumnIndex = iCursor.getColumnIndex(iColumnName);

        if(iCursor.isNull(lColumnIndex))
        {
            return true;
        }

        return false;
    }


    /**
     * Builds an SdkFeedback from the cursor's current row, so the caller must position the cursor
     * first, as getHistoryNotUploaded does with moveToNext. Nullable columns go through
     * isColumnNull and become null fields; flag columns skip that check and become TRUE only when
     * they hold 1.
     */
    public final SdkFeedback readFeedback(Cursor iCursor)
    {
        SdkFeedback lFeedback = new SdkFeedback();

        if(isColumnNull(iCursor,"feedback_id"))
            lFeedback.setFeedBackId(null);
        else
            lFeedback.setFeedBackId(iCursor.getInt(iCursor.getColumnIndex("feedback_id")));


        if(isColumnNull(iCursor,"where_happened"))
            lFeedback.setWhereHappened(null);
        else
            lFeedback.setWhereHappened(iCursor.getString(iCursor.getColumnIndex("where_happened")));

        // Unlike the other nullable columns, a NULL when_happened becomes 0L, not null.
        if(isColumnNull(iCursor,"when_happened"))
            lFeedback.setWhenHappened(0L);
        else
            lFeedback.setWhenHappened(iCursor.getLong(iCursor.getColumnIndex("when_happened")));


        if(isColumnNull(iCursor,"test_area"))
            lFeedback.setTestArea(null);
        else
            lFeedback.setTestArea(iCursor.getString(iCursor.getColumnIndex("test_area")));

        if(isColumnNull(iCursor,"problem_type"))
            lFeedback.setProblemType(null);
        else
            lFeedback.setProblemType(iCursor.getString(iCursor.getColumnIndex("problem_type")));

        if(isColumnNull(iCursor,"problem_subtype"))
            lFeedback.setProblemSubtype(null);
        else
            lFeedback.setProblemSubtype(iCursor.getString(iCursor.getColumnIndex("problem_subtype")));

        if(isColumnNull(iCursor,"notes"))
            lFeedback.setNotes(null);
        else
            lFeedback.setNotes(iCursor.getString(iCursor.getColumnIndex("notes")));

        if(isColumnNull(iCursor,"imsi"))
            lFeedback.setImsi(null);
        else
            lFeedback.setImsi(iCursor.getString(iCursor.getColumnIndex("imsi")));

        if(isColumnNull(iCursor,"imei"))
            lFeedback.setImei(null);
        else
            lFeedback.setImei(iCursor.getString(iCursor.getColumnIndex("imei")));

        if(isColumnNull(iCursor,"make"))
            lFeedback.setMake(null);
        else
            lFeedback.setMake(iCursor.getString(iCursor.getColumnIndex("make")));

        if(isColumnNull(iCursor,"model"))
            lFeedback.setModel(null);
        else
            lFeedback.setModel(iCursor.getString(iCursor.getColumnIndex("model")));

        if(isColumnNull(iCursor,"device_os"))
            lFeedback.setDeviceOS(null);
        else
            lFeedback.setDeviceOS(iCursor.getString(iCursor.getColumnIndex("device_os")));

        if(isColumnNull(iCursor,"operator_name"))
            lFeedback.setOperatorName(null);
        else
            lFeedback.setOperatorName(iCursor.getString(iCursor.getColumnIndex("operator_name")));

        if(isColumnNull(iCursor,"network_type"))
            lFeedback.setNetworkType(null);
        else
            lFeedback.setNetworkType(iCursor.getString(iCursor.getColumnIndex("network_type")));

        // A stored 7 gives setMcc(7) and a NULL gives setMcc(null), so a missing code stays
        // distinct from 0; mnc below follows the same rule.
        if(isColumnNull(iCursor,"mcc"))
            lFeedback.setMcc(null);
        else
            lFeedback.setMcc(iCursor.getInt(iCursor.getColumnIndex("mcc")));

        if(isColumnNull(iCursor,"mnc"))
            lFeedback.setMnc(null);
        else
            lFeedback.setMnc(iCursor.getInt(iCursor.getColumnIndex("mnc")));

        // A NULL latitude or longitude stays null instead of becoming 0.0, which would be a real
        // coordinate.
        if(isColumnNull(iCursor,"latitude"))
            lFeedback.setLatitude(null);
        else
            lFeedback.setLatitude(iCursor.getDouble(iCursor.getColumnIndex("latitude")));

        if(isColumnNull(iCursor,"longitude"))
            lFeedback.setLongitude(null);
        else
            lFeedback.setLongitude(iCursor.getDouble(iCursor.getColumnIndex("longitude")));

        // getFloat reads the REAL value as a float, so a stored 4.5 comes back as 4.5f.
        if(isColumnNull(iCursor,"starRating"))
            lFeedback.setStarRating(null);
        else
            lFeedback.setStarRating(iCursor.getFloat(iCursor.getColumnIndex("starRating")));


        if(isColumnNull(iCursor,"feedback_type"))
            lFeedback.setFeedbackType(null);
        else
            lFeedback.setFeedbackType(iCursor.getString(iCursor.getColumnIndex("feedback_type")));


        if(isColumnNull(iCursor,"star_rating_data"))
            lFeedback.setStarRatingData(null);
        else
            lFeedback.setStarRatingData(iCursor.getFloat(iCursor.getColumnIndex("star_rating_data")));


        if(isColumnNull(iCursor,"star_rating_coverage"))
            lFeedback.setStarRatingCoverage(null);
        else
            lFeedback.setStarRatingCoverage(iCursor.getFloat(iCursor.getColumnIndex("star_rating_coverage")));


        // Read the column value - network_type_when_Wifi
        if(isColumnNull(iCursor,"network_type_when_Wifi"))
            lFeedback.setNetworkTypeWhenWifi(null);
        else
            lFeedback.setNetworkTypeWhenWifi(iCursor.getString(iCursor.getColumnIndex("network_type_when_Wifi")));


        //Voice

        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("voice_unable_to_make_call"))).intValue()==1)
            lFeedback.setVoiceUnableToMakeCall(Boolean.TRUE);
        else
            lFeedback.setVoiceUnableToMakeCall(Boolean.FALSE);


        // Flags are compared with 1 directly, without isColumnNull: a stored 1 gives TRUE and a
        // stored 0 gives FALSE. Integer.valueOf(...).intValue() yields the same int that getInt
        // returned.
        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("voice_call_drop"))).intValue()==1)
            lFeedback.setVoiceCallDrop(Boolean.TRUE);
        else
            lFeedback.setVoiceCallDrop(Boolean.FALSE);

        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("voice_poor_audio"))).intValue()==1)
            lFeedback.setVoicePoorAudio(Boolean.TRUE);
        else
            lFeedback.setVoicePoorAudio(Boolean.FALSE);

        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("voice_mute"))).intValue()==1)
            lFeedback.setVoiceMute(Boolean.TRUE);
        else
            lFeedback.setVoiceMute(Boolean.FALSE);

        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("voice_one_way_audio"))).intValue()==1)
            lFeedback.setVoiceOneWayAudio(Boolean.TRUE);
        else
            lFeedback.setVoiceOneWayAudio(Boolean.FALSE);


        //Data
        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("data_slow_speed"))).intValue()==1)
            lFeedback.setDataSlowSpeed(Boolean.TRUE);
        else
            lFeedback.setDataSlowSpeed(Boolean.FALSE);

        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("data_unable_to_connect"))).intValue()==1)
            lFeedback.setDataUnableToConnect(Boolean.TRUE);
        else
            lFeedback.setDataUnableToConnect(Boolean.FALSE);


        //Coverage

        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("poor_coverage_indoor"))).intValue()==1)
            lFeedback.setCoveragePoorCoverageIndoor(Boolean.TRUE);
        else
            lFeedback.setCoveragePoorCoverageIndoor(Boolean.FALSE);

        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("poor_coverage_outdoor"))).intValue()==1)
            lFeedback.setCoveragePoorCoverageOutdoor(Boolean.TRUE);
        else
            lFeedback.setCoveragePoorCoverageOutdoor(Boolean.FALSE);


        // pci, cellId and tac keep NULL as null, matching how insertFeedback wrote them.
        if(isColumnNull(iCursor,"pci"))
            lFeedback.setPci(null);
        else
            lFeedback.setPci(iCursor.getInt(iCursor.getColumnIndex("pci")));

        if(isColumnNull(iCursor,"cellId"))
            lFeedback.setCellId(null);
        else
            lFeedback.setCellId(iCursor.getInt(iCursor.getColumnIndex("cellId")));

        if(isColumnNull(iCursor,"tac"))
            lFeedback.setTac(null);
        else
            lFeedback.setTac(iCursor.getInt(iCursor.getColumnIndex("tac")));

        // A stored 1 gives TRUE; insertFeedback writes 0 for both FALSE and null, so a null status
        // reads back here as FALSE.
        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("wifi_connected"))).intValue()==1)
            lFeedback.setWifiConnected(Boolean.TRUE);
        else
            lFeedback.setWifiConnected(Boolean.FALSE);

        if(isColumnNull(iCursor,"wifi_name"))
            lFeedback.setWifiName(null);
        else
            lFeedback.setWifiName(iCursor.getString(iCursor.getColumnIndex("wifi_name")));

        if(isColumnNull(iCursor,"rssi_wifi"))
            lFeedback.setRssiWifi(null);
        else
            lFeedback.setRssiWifi(iCursor.getInt(iCursor.getColumnIndex("rssi_wifi")));

        if(isColumnNull(iCursor,"snr_wifi"))
            lFeedback.setSnrWifi(null);
        else
            lFeedback.setSnrWifi(iCursor.getInt(iCursor.getColumnIndex("snr_wifi")));

        // ul_rate and dl_rate are read with getDouble, matching their DOUBLE columns.
        if(isColumnNull(iCursor,"ul_rate"))
            lFeedback.setUlRate(null);
        else
            lFeedback.setUlRate(iCursor.getDouble(iCursor.getColumnIndex("ul_rate")));

        if(isColumnNull(iCursor,"dl_rate"))
            lFeedback.setDlRate(null);
        else
            lFeedback.setDlRate(iCursor.getDouble(iCursor.getColumnIndex("dl_rate")));

        if(isColumnNull(iCursor,"version_name"))
            lFeedback.setVersionName(null);
        else
            lFeedback.setVersionName(iCursor.getString(iCursor.getColumnIndex("version_name")));

        if(isColumnNull(iCursor,"nv_module"))
            lFeedback.setNvModule(null);
        else
            lFeedback.setNvModule(iCursor.getString(iCursor.getColumnIndex("nv_module")));

        if(isColumnNull(iCursor,"baseband"))
            lFeedback.setBaseband(null);
        else
            lFeedback.setBaseband(iCursor.getString(iCursor.getColumnIndex("baseband")));


        if(isColumnNull(iCursor,"build_number"))
            lFeedback.setBuildNumber(null);
        else
            lFeedback.setBuildNumber(iCursor.getString(iCursor.getColumnIndex("build_number")));

        if(isColumnNull(iCursor,"mobile_number"))
            lFeedback.setMobileNumber(null);
        else
            lFeedback.setMobileNumber(iCursor.getString(iCursor.getColumnIndex("mobile_number")));


        //  Extra params from all stacks

        if(isColumnNull(iCursor,"rsrp_lte"))
            lFeedback.setRsrpLTE(null);
        else
            lFeedback.setRsrpLTE(iCursor.getInt(iCursor.getColumnIndex("rsrp_lte")));

        if(isColumnNull(iCursor,"rsrq_lte"))
            lFeedback.setRsrqLTE(null);
        else
            lFeedback.setRsrqLTE(iCursor.getInt(iCursor.getColumnIndex("rsrq_lte")));

        if(isColumnNull(iCursor,"rssi_lte"))
            lFeedback.setRssiLTE(null);
        else
            lFeedback.setRssiLTE(iCursor.getInt(iCursor.getColumnIndex("rssi_lte")));

        // sinr_lte is the only signal reading read as a double, matching its DOUBLE column; the
        // other LTE, 2G and 3G readings use getInt.
        if(isColumnNull(iCursor,"sinr_lte"))
            lFeedback.setSinrLTE(null);
        else
            lFeedback.setSinrLTE(iCursor.getDouble(iCursor.getColumnIndex("sinr_lte")));


        if(isColumnNull(iCursor,"rxlevel_2g"))
            lFeedback.setRxLevel2G(null);
        else
            lFeedback.setRxLevel2G(iCursor.getInt(iCursor.getColumnIndex("rxlevel_2g")));

        if(isColumnNull(iCursor,"rxquality_2g"))
            lFeedback.setRxQuality2G(null);
        else
            lFeedback.setRxQuality2G(iCursor.getInt(iCursor.getColumnIndex("rxquality_2g")));


        if(isColumnNull(iCursor,"rscp_3g"))
            lFeedback.setRscp3G(null);
        else
            lFeedback.setRscp3G(iCursor.getInt(iCursor.getColumnIndex("rscp_3g")));


        if(isColumnNull(iCursor,"ecno_3g"))
            lFeedback.setEcno3G(null);
        else
            lFeedback.setEcno3G(iCursor.getInt(iCursor.getColumnIndex("ecno_3g")));

        if(isColumnNull(iCursor,"band"))
            lFeedback.setBand(null);
        else
            lFeedback.setBand(iCursor.getString(iCursor.getColumnIndex("band")));

        // Same rule as the other flags: only a stored 1 gives TRUE.
        if(Integer.valueOf(iCursor.getInt(iCursor.getColumnIndex("charger_connected_status"))).intValue()==1)
            lFeedback.setChargerConnectedStatus(Boolean.TRUE);
        else
            lFeedback.setChargerConnectedStatus(Boolean.FALSE);


        // Read as strings, matching the TEXT columns that insertFeedback writes them to.
        if(isColumnNull(iCursor,"battery_level"))
            lFeedback.setBatteryLevel(null);
        else
            lFeedback.setBatteryLevel(iCursor.getString(iCursor.getColumnIndex("battery_level")));

        if(isColumnNull(iCursor,"voltage"))
            lFeedback.setVoltage(null);
        else
            lFeedback.setVoltage(iCursor.getString(iCursor.getColumnIndex("voltage")));

        if(isColumnNull(iCursor,"temperature"))
            lFeedback.setTemperature(null);
        else
            lFeedback.setTemperature(iCursor.getString(iCursor.getColumnIndex("temperature")));


        // Every read above looks its column up by name, so the column order in the table does not
        // matter to this method.
        return lFeedback;

    }


    /**
     * Returns every table_feedback row as an SdkFeedback; the query has no where clause, so no
     * upload state is filtered on, and nothing is marked here.
     */
    public List<SdkFeedback> getHistoryNotUploaded() {


        Log.d(tag, "getHistoryNotUploaded()");

        // Passes no selection, so every row comes back, in whatever order SQLite returns them.
        Cursor lCursor = queryTable("table_feedback", null, null);

        List<SdkFeedback> lHistoryRecordsList = new ArrayList<>();

        SdkFeedback lFeedbackRecord = null;

        // The cursor starts before the first row, so the first moveToNext lands on row one; an
        // empty table ends the loop at once and returns an empty list.
        while (lCursor.moveToNext())
        {
            // A row that fails to read is skipped, the rest are still collected
            try {

                lFeedbackRecord = readFeedback(lCursor);

                lHistoryRecordsList.add(lFeedbackRecord);
            }catch(NullPointerException e)
            {
                // Both handlers only print the stack trace and move on to the next row.
                e.printStackTrace();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // The list holds plain SdkFeedback objects, not the cursor, so nothing uses the cursor
        // after the loop and it can be closed here.
        lCursor.close();

        return lHistoryRecordsList;
    }

}

/*
 * Persists many small values (flags, counters, timestamps, identifiers, cell readings and a
 * location) in SharedPreferences files and reads them back, through one shared instance.
 * getInstance stores the caller's context in a static field and, on the first call, builds the
 * instance, whose constructor opens three files with MODE_MULTI_PROCESS, plus their editors, on a
 * worker thread and waits for it. Each setter puts its value, or a group of values, through the
 * shared editor of the settings file or the profile file, recreating that editor when null, and
 * flushes at once, mostly with apply and in four setters with commit. Getters read straight from
 * the same files and fall back to fixed defaults such as null, 0, false, true or -9999 when a key
 * is absent. Coordinates, SINR and the previous capturing time are kept as text and parsed on
 * read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

public class PassiveSettings {
    public final String settingsPrefName = "settings_passive_sdk";
    /**
     * Handles to the settings and profile files, assigned only inside the constructor's worker
     * thread; the accessors below dereference them with no null check, so they rely on
     * construction having finished.
     */
    public SharedPreferences settingsPrefs;
    public SharedPreferences profilePrefs;

    /**
     * One editor per file, shared by every setter of that file; since each setter flushes right
     * after its put, no change is left pending between calls.
     */
    public SharedPreferences.Editor profileEditor;
    public SharedPreferences.Editor settingsEditor;

    public static PassiveSettings instance;
    /**
     * Static and overwritten by every getInstance call, so code that reads it directly uses the
     * latest caller's context, not necessarily the one that built the instance.
     */
    public static Context appContext;
    public final String ipv6SupportedKey = "device_ipv6_supported";

    public final String passiveEnabledKey = "passive_enabled";
    public final String passiveDataFileKey = "passive_data_file";
    public final String passiveStartTimeKey = "passive_start_time";
    public final String passiveLastSyncTimeKey = "passive_last_sync_time";
    public final String passiveRandomSynTimeKey = "passive_random_syn_time";
    public final String passivePrefSettingsKey = "passive_pref_settings";
    public final String passiveZipDeleteStatusKey = "passive_zip_delete_status";
    public final String passivePrefLatitudeKey = "passive_pref_latitude";
    public final String passivePrefLongitudeKey = "passive_pref_longitude";
    public final String passiveBatteryDataKey = "passive_battery_data";
    public final String passiveSyncInWifiOnlyKey = "passive_sync_inwifionly";
    public final String passiveSyncCounterKey = "passive_sync_counter";

    public final String previousCellIdKey = "previous_cell_id";
    /**
     * These keys are public static but not final, so reassigning one changes the key used by every
     * read and write in this class that refers to it.
     */
    public static String PREVIOUS_PCI_KEY = "previousPciP";
    /**
     * A separate key from previousCellIdKey: savePreviousSignalInfo and getPreviousCellIdValue use
     * this one, setPreviousCellId and getPreviousCellId use the other, so the two stored cell ids
     * never affect each other.
     */
    public static String PREVIOUS_CELL_ID_KEY = "previousCellIDP";
    public static String PREVIOUS_RSRP_KEY = "previousRsrpP";
    public static String PREVIOUS_RSRQ_KEY = "previousRsrqP";
    public static String PREVIOUS_RSSI_KEY = "previousRssiP";
    public static String PREVIOUS_SINR_KEY = "previousSinrP";

    public static String COUNT_SAME_PARAMETER_KEY = "countSameParameterP";

    public final String previousMccKey = "previous_mcc";
    public final String previousMncKey = "previous_mnc";
    public final String previousOperatorNameKey = "previous_operator_name";
    public final String previousTacKey = "previous_tac";
    public final String receiverRegisterKey = "receiver_register";
    public final String deviceIdKey = "device_id";
    public final String gcmIdKey = "gcm_id";
    public final String passiveProfileKey = "passive_profile";
    public final String passiveOffRowCapturedKey = "passive_off_row_captured";
    public final String deviceIdCapturedKey = "device_id_captured";
    public final String lastDeviceIdCallTimeKey = "last_device_id_call_time";
    public final String lastConnectDisconnectCapturedTimeKey = "last_connect_disconnect_captured_time";
    public final String lastTimeSynTryTimeKey = "last_time_syn_try_time";
    public final String lastTimeSynTryCountKey = "last_time_syn_try_count";
    public final String lastConnectDisconnectCapturedRequestorKey = "last_connect_disconnect_captured_REQUESTOR";

    /*Get profile info */
    public String profilePrefName = "settings_passive_sdk_profile";
    /**
     * Holds the same text as passiveStartTimeKey, so both names address one entry in whichever
     * file it is used with.
     */
    public final String passiveStartTimeCopyKey = "passive_start_time";
    public final String macAddressKey = "mac_address";
    public final String passiveInstallAppListKey = "passive_install_app_list";
    public final String passiveAppinfoLastTimeKey = "passive_Appinfo_last_time";
    public final String passiveGpsOnAndOffRequestorKey = "Passive_Gps_On_And_Off_Requestor";
    public final String lastProfileRequestedTimeKey = "last_profile_requested_time";
    public final String imeiKey = "imei";
    public final String imsiKey = "imsi";

    public final String nbhCapturingLimitKey = "nbh_capturing_imit";
    public final String nbhCapturingFrequencyKey = "nbh_capturing_frequency";
    public final String nbhCapturingStartTimeKey = "nbh_capturing_start_time";
    public final String nbhCapturingEndTimeKey = "nbh_capturing_end_time";
    public final String nbhCapturingCountKey = "nbh_capturing_count";
    public final String jobSchedulingTimeKey = "job_scheduling_time";
    public final String capturingFrequencyKey = "capturing_frequency";

    /**
     * This initializer runs before the constructor body, as every field initializer does wherever
     * it is written, so the worker thread's later assignment is not overwritten; logTag below the
     * constructor is likewise set before the body runs.
     */
    public SharedPreferences firstPassivePrefs = null;


    public PassiveSettings() {
        try {
            // Opens the preference files on a worker thread and waits for it to finish
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // appContext must already be set, which getInstance does before constructing;
                    // if this line throws, the exception stays on the worker thread and the
                    // constructor's own try blocks cannot catch it.
                    settingsPrefs = appContext.getSharedPreferences(settingsPrefName, Context.MODE_MULTI_PROCESS);
                    profilePrefs = appContext.getSharedPreferences(profilePrefName, Context.MODE_MULTI_PROCESS);
                    firstPassivePrefs = appContext.getSharedPreferences("FirstPassivePreference", Context.MODE_MULTI_PROCESS);

                    profileEditor = profilePrefs.edit();
                    settingsEditor = settingsPrefs.edit();

                    firstPassiveEditor = firstPassivePrefs.edit();
                }
            });
            th.start();
            try {
                // join makes the constructor return only after all six preference and editor
                // fields are assigned, and it also makes those writes visible to the calling
                // thread; if the wait is interrupted, the exception is printed and the constructor
                // returns while the thread may still be running.
                th.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SharedPreferences.Editor firstPassiveEditor;
    /**
     * getName yields the package-qualified class name, so the log tag reads
     * unnamed.PassiveSettings.
     */
    public String logTag = PassiveSettings.class.getName();
    public final String rsrpCapturingCountKey = "rsrp_capturing_count";
    public final String rsrpCapturingCellIdKey = "rsrp_captring_cell_id";
    public final String previousCapturingTimeKey = "previous_capturing_time";
    public final String previousResetTimeRsrpKey = "previous_reset_time_rsrp";

    /**
     * appContext is replaced on every call and before the null check because the constructor reads
     * it; only the first call opens the files, and later contexts do not reopen them.
     */
    public static PassiveSettings getInstance(Context context) {
        appContext = context;
        if (instance == null)
            instance = new PassiveSettings();

        return instance;
    }

    public void setAdvertiseId(String advertiseId) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putString("advertise_id", advertiseId);
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure; most setters in this class flush this way.
        settingsEditor.apply();
    }

    public String getAdvertiseId() {
        return settingsPrefs.getString("advertise_id", null);
    }

     /**
      * Flushed with commit, which writes to disk before returning; setPassiveStartTime,
      * setPassiveDataFile and setDeviceId also commit, while the remaining setters use apply.
      */
     public void setPassiveEnabled(boolean passiveEnabled) {

        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean(passiveEnabledKey, passiveEnabled);
        settingsEditor.commit();
    }

     public void setPassiveStartTime(Long passiveStartTime) {

        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        // The Long is unboxed here, so null throws NullPointerException; each Long or Integer
        // setter in this class behaves that way except setPreviousCellId, which maps null to
        // -9999, and setLastDeviceIdCallTime, whose catch absorbs the exception and stores
        // nothing.
        settingsEditor.putLong(passiveStartTimeKey, passiveStartTime);
        settingsEditor.commit();
    }

     public void setPassiveDataFile(String passiveDataFile) {

        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putString(passiveDataFileKey, passiveDataFile);
        settingsEditor.commit();
    }

     public long getPassiveLastSyncTime() {
        return settingsPrefs.getLong(passiveLastSyncTimeKey, 0L);
    }

    public void setPassiveLastSyncTime(Long passiveLastSyncTime) {

        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong(passiveLastSyncTimeKey, passiveLastSyncTime);
        settingsEditor.apply();
    }

     public long getPassiveRandomSynTime() {
        return settingsPrefs.getLong(passiveRandomSynTimeKey, 0L);
    }

    public void setPassiveRandomSynTime(Long passiveRandomSynTime) {

        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong(passiveRandomSynTimeKey, passiveRandomSynTime);
        settingsEditor.apply();
    }

     public Long getLastPassiveCaptureTime() {
        // Stored under a literal key with no field constant, like advertise_id, CUST_ID,
        // KEY_NETWORK_TYPE and the is_ flags, so the same literal must be used to reach the value
        // anywhere else.
        return settingsPrefs.getLong("LAST_PASSIVE_CAPTURE_TIME", 0l);
    }

     public void setLastPassiveCaptureTime(Long currentTime) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong("LAST_PASSIVE_CAPTURE_TIME", currentTime);
        settingsEditor.apply();
    }

     /**
      * Takes no argument and always writes true, so this method cannot clear the flag; isFirstTime
      * reads false until it has run at least once.
      */
     public void setFirstTime() {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putBoolean("is_first_time", true);
        settingsEditor.apply();
    }

     public boolean isFirstTime() {
        return settingsPrefs.getBoolean("is_first_time", false);
    }

     public void setOldDataUpload(boolean isOldDataUpload) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean("is_old_data_upload", isOldDataUpload);
        settingsEditor.apply();
    }

     public boolean isOldDataUpload() {
        return settingsPrefs.getBoolean("is_old_data_upload", false);
    }

     public void setInternationRoaming(boolean isInternationRoaming) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean("is_internation_roaming", isInternationRoaming);
        settingsEditor.apply();
    }

     public boolean isInternationRoaming() {
        return settingsPrefs.getBoolean("is_internation_roaming", false);
    }

     public void setDualSim(boolean isDualSim) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean("is_dual_sim", isDualSim);
        settingsEditor.apply();
    }

     public boolean isDualSim() {
        return settingsPrefs.getBoolean("is_dual_sim", false);
    }

     public void setNetworkType(String networkType) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putString("KEY_NETWORK_TYPE", networkType);
        settingsEditor.apply();
    }

     public String getNetworkType() {
        return settingsPrefs.getString("KEY_NETWORK_TYPE", null);

    }

     public String getPassiveDataFile() {
        return settingsPrefs.getString(passiveDataFileKey, null);
    }

     public boolean isPassiveProfile() {
        // Unlike the other profile flags this defaults to true, so it reads true until
        // setPassiveProfile stores false.
        return profilePrefs.getBoolean(passiveProfileKey, true);
    }

    /**
     * Writes its argument under device_id in the profile file and commits synchronously, whereas
     * setCustId writes under CUST_ID in the settings file with apply.
     */
    public void setDeviceId(String cust_id) {

        if (profileEditor == null) {
            profileEditor = profilePrefs.edit();
        }
        profileEditor.putString(deviceIdKey, cust_id);
        profileEditor.commit();
    }

    public String getDeviceId() {
        return profilePrefs.getString(deviceIdKey, null);
    }

    public void setCustId(String cust_id) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString("CUST_ID", cust_id);
        settingsEditor.apply();
    }

     /**
      * Like setPassiveInstallAppList, setPassiveAppinfoLastTime, setLastProfileRequestedTime,
      * setImei and setImsi, this writes to the settings file although its key is declared in the
      * profile group; of that group only setMacAddress uses the profile file.
      */
     public void setGpsOnOffRequestor(String requestor) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putString(passiveGpsOnAndOffRequestorKey, requestor);
        settingsEditor.apply();
    }

     public String getGpsOnOffRequestor() {
        return settingsPrefs.getString(passiveGpsOnAndOffRequestorKey, null);
    }

    public void setPassiveProfile(boolean passiveEnabled) {
        if (profileEditor == null)
            profileEditor = profilePrefs.edit();
        profileEditor.putBoolean(passiveProfileKey, passiveEnabled);
        profileEditor.apply();
    }

     public void setPassiveOffRowCaptured(boolean passiveOffRowCaptured) {
        if (profileEditor == null)
            profileEditor = profilePrefs.edit();
        profileEditor.putBoolean(passiveOffRowCapturedKey, passiveOffRowCaptured);
        profileEditor.apply();
    }

     public boolean isPassiveOffRowCaptured() {
        return profilePrefs.getBoolean(passiveOffRowCapturedKey, false);
    }

     public void setDeviceIdCaptured(boolean deviceIdCaptured) {
        if (profileEditor == null)
            profileEditor = profilePrefs.edit();
        profileEditor.putBoolean(deviceIdCapturedKey, deviceIdCaptured);
        profileEditor.apply();
    }

     public boolean isDeviceIdCaptured() {
        return profilePrefs.getBoolean(deviceIdCapturedKey, false);
    }

     public long getLastDeviceIdCallTime() {
        // getLong throws ClassCastException when the key holds a value that is not a long; the
        // catch turns that into 0, the same result as an absent key.
        try {
            return profilePrefs.getLong(lastDeviceIdCallTimeKey, 0l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

     public void setLastDeviceIdCallTime(Long lastDeviceIdCallTime) {
        try {
            // This handle is used only to rebuild profileEditor when it is null;
            // getSharedPreferences returns the same in-process object for one file name, so it is
            // the profile file either way. Any exception, including one from a null argument, is
            // printed and the value is not stored.
            SharedPreferences prefs = appContext.getSharedPreferences(profilePrefName, Context.MODE_MULTI_PROCESS);

            if (profileEditor == null)
                profileEditor = prefs.edit();
            profileEditor.putLong(lastDeviceIdCallTimeKey, lastDeviceIdCallTime);
            profileEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLastConnectDisconnectCapturedTime() {
        // Reads through a freshly fetched handle instead of profilePrefs; both name the profile
        // file, so it sees what setLastConnectDisconnectCapturedTime stored.
        SharedPreferences prefs = appContext.getSharedPreferences(profilePrefName, Context.MODE_MULTI_PROCESS);
        return prefs.getLong(lastConnectDisconnectCapturedTimeKey, 0l);
    }

     public void setLastConnectDisconnectCapturedTime(Long lastConnectDisconnectCapturedTime) {
        if (profileEditor == null)
            profileEditor = profilePrefs.edit();
        profileEditor.putLong(lastConnectDisconnectCapturedTimeKey, lastConnectDisconnectCapturedTime);
        profileEditor.apply();
    }

     public void setLastTimeSynTryTime(Long lastTimeSynTryTime) {
        if (profileEditor == null)
            profileEditor = profilePrefs.edit();
        profileEditor.putLong(lastTimeSynTryTimeKey, lastTimeSynTryTime);
        profileEditor.apply();
    }

     public long getLastTimeSynTryTime() {
        return profilePrefs.getLong(lastTimeSynTryTimeKey, 0L);
    }

    public void setLastTimeSynTryCount(int lastTimeSynTryCount) {
        if (profileEditor == null) {
            profileEditor = profilePrefs.edit();
        }
        profileEditor.putInt(lastTimeSynTryCountKey, lastTimeSynTryCount);
        profileEditor.apply();
    }

    public int getLastTimeSynTryCount() {
        return profilePrefs.getInt(lastTimeSynTryCountKey, 0);
    }

     public void setLastConnectDisconnectCapturedRequestor(String lastConnectDisconnectCapturedRequestor) {
        if (profileEditor == null)
            profileEditor = profilePrefs.edit();
        profileEditor.putString(lastConnectDisconnectCapturedRequestorKey, lastConnectDisconnectCapturedRequestor);
        profileEditor.apply();
    }

     public String getLastConnectDisconnectCapturedRequestor() {
        return profilePrefs.getString(lastConnectDisconnectCapturedRequestorKey, null);
    }

     public void setPassiveZipDeleteStatus(boolean passiveZipDeleteStatus) {

        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean(passiveZipDeleteStatusKey, passiveZipDeleteStatus);
        settingsEditor.apply();
    }

     public boolean isPassiveZipDeleteStatus() {
        return settingsPrefs.getBoolean(passiveZipDeleteStatusKey, false);
    }



     public void setReceiverRegister(boolean receiverRegistered) {

        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean(receiverRegisterKey, receiverRegistered);
        settingsEditor.apply();
    }

     public boolean isReceiverRegister() {
        // Defaults to true when nothing has been stored, unlike the other settings flags, which
        // default to false.
        return settingsPrefs.getBoolean(receiverRegisterKey, true);
    }

     // A missing cell id is stored as -9999
     public void setPreviousCellId(Integer cid) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        if (cid == null)
            cid = -9999;
        settingsEditor.putInt(previousCellIdKey, cid);
        settingsEditor.apply();
    }

     public Integer getPreviousCellId() {
        // Turns the -9999 sentinel back into null: setPreviousCellId(null) reads back as null and
        // setPreviousCellId(310) as 310, and a stored -9999 cannot be told apart from no value.
        Integer cid = settingsPrefs.getInt(previousCellIdKey, -9999);
        if (cid == -9999)
            cid = null;
        return cid;
    }


    /**
     * All seven values are queued in the shared editor and written by a single apply, so readers
     * see them change together rather than one at a time; sinr is kept as text and parsed back by
     * getPreviousSinr.
     */
    public void savePreviousSignalInfo(int pci, int cellId, int rsrp, int rsrq, int rssi, String sinr, int countSame) {

        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();

        settingsEditor.putInt(PREVIOUS_PCI_KEY, pci);
        settingsEditor.putInt(PREVIOUS_CELL_ID_KEY, cellId);

        settingsEditor.putInt(PREVIOUS_RSRP_KEY, rsrp);
        settingsEditor.putInt(PREVIOUS_RSRQ_KEY, rsrq);
        settingsEditor.putInt(PREVIOUS_RSSI_KEY, rssi);
        settingsEditor.putString(PREVIOUS_SINR_KEY, sinr);
        settingsEditor.putInt(COUNT_SAME_PARAMETER_KEY, countSame);

        settingsEditor.apply();
    }

    /**
     * Each previous-signal getter returns 0 when savePreviousSignalInfo has never run, so an
     * absent value cannot be told apart from a stored zero.
     */
    public int getPreviousPci() {
        return settingsPrefs.getInt(PREVIOUS_PCI_KEY, 0);
    }

    public int getPreviousCellIdValue() {
        return settingsPrefs.getInt(PREVIOUS_CELL_ID_KEY, 0);
    }

    public int getPreviousRsrp() {
        return settingsPrefs.getInt(PREVIOUS_RSRP_KEY, 0);
    }

    public int getPreviousRsrq() {
        return settingsPrefs.getInt(PREVIOUS_RSRQ_KEY, 0);
    }

    public int getPreviousRssi() {
        return settingsPrefs.getInt(PREVIOUS_RSSI_KEY, 0);
    }

    public double getPreviousSinr() {
        // The null check sends an absent key straight to 0; otherwise the text is parsed, so
        // "12.5" gives 12.5, and text that is not a number is caught and also gives 0.
        if (settingsPrefs.getString(PREVIOUS_SINR_KEY, null) != null) {
            try {
                return Double.parseDouble(settingsPrefs.getString(PREVIOUS_SINR_KEY, "0.0"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

     public int getSameParameterCount() {
        return settingsPrefs.getInt(COUNT_SAME_PARAMETER_KEY, 0);
    }

     public void setPreviousMcc(Integer mcc) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putInt(previousMccKey, mcc);
        settingsEditor.apply();
    }

     public Integer getPreviousMcc() {
        // Returns -9999 when absent and, unlike getPreviousCellId, does not turn it into null, so
        // callers compare against -9999; getPreviousMnc and getPreviousTac work the same way.
        return settingsPrefs.getInt(previousMccKey, -9999);

    }

     public void setPreviousMnc(Integer mnc) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putInt(previousMncKey, mnc);
        settingsEditor.apply();
    }

     public Integer getPreviousMnc() {
        return settingsPrefs.getInt(previousMncKey, -9999);

    }

     public void setPreviousOperatorName(String operatorName) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putString(previousOperatorNameKey, operatorName);
        settingsEditor.apply();
    }

     public String getPreviousOperatorName() {
        return settingsPrefs.getString(previousOperatorNameKey, null);
    }

     public void setPreviousTac(Integer tac) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putInt(previousTacKey, tac);
        settingsEditor.apply();
    }

     public Integer getPreviousTac() {
        return settingsPrefs.getInt(previousTacKey, -9999);
    }

    public void setLocation(LatLng latLng) {
        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();

        // Coordinates are saved as text; Double.toString prints enough digits for parseDouble in
        // getLocation to rebuild the identical double, so 12.971599 round-trips unchanged. A null
        // latLng throws NullPointerException.
        settingsEditor.putString(passivePrefLatitudeKey, String.valueOf(latLng.latitude));
        settingsEditor.putString(passivePrefLongitudeKey, String.valueOf(latLng.longitude));
        settingsEditor.apply();
    }

    public LatLng getLocation() {
        String latitude = settingsPrefs.getString(passivePrefLatitudeKey, null);
        String longitude = settingsPrefs.getString(passivePrefLongitudeKey, null);
        // Both keys must be present; if either is missing the result is null rather than a
        // half-filled LatLng, and text that is not a number makes parseDouble throw.
        if (latitude != null && longitude != null)
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        else
            return null;
    }

    public void setCapturingFrequency(String capturingFrequency) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(capturingFrequencyKey, capturingFrequency);
        settingsEditor.apply();
    }

    public String getCapturingFrequency() {
        return settingsPrefs.getString(capturingFrequencyKey, null);
    }

    public void setJobSchedulingTime(long JobSchedulingTime) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong(jobSchedulingTimeKey, JobSchedulingTime);
        settingsEditor.apply();
    }


    /**
     * The capture limit, frequency and start and end times are stored and returned as raw text,
     * null when unset; this class does no parsing of them.
     */
    public void setNbhCapturingLimit(String nbhLimit) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(nbhCapturingLimitKey, nbhLimit);
        settingsEditor.apply();
    }

    public String getNbhCapturingLimit() {
        return settingsPrefs.getString(nbhCapturingLimitKey, null);
    }

    public String getNbhCapturingFrequency() {
        return settingsPrefs.getString(nbhCapturingFrequencyKey, null);
    }

    public void setNbhCapturingFrequency(String nbhCapturingFrequency) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(nbhCapturingFrequencyKey, nbhCapturingFrequency);
        settingsEditor.apply();
    }

    public void setNbhCapturingStartTime(String nbhCapturingStartTime) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(nbhCapturingStartTimeKey, nbhCapturingStartTime);
        settingsEditor.apply();
    }

    public String getNbhCapturingStartTime() {
        return settingsPrefs.getString(nbhCapturingStartTimeKey, null);
    }

    public String getNbhCapturingEndTime() {
        return settingsPrefs.getString(nbhCapturingEndTimeKey, null);
    }

    public void setNbhCapturingEndTime(String nbhCapturingEndTime) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(nbhCapturingEndTimeKey, nbhCapturingEndTime);
        settingsEditor.apply();
    }

    public long getNbhCapturingCount() {
        return settingsPrefs.getLong(nbhCapturingCountKey, 0);
    }

    public void incrementNbhCapturingCount() {
        // Reads the current value, logs it before incrementing, and stores one more: a stored 4
        // logs 4 and leaves 5, and an absent key logs 0 and stores 1.
        long count = getNbhCapturingCount();
        SdkLogger.log(logTag, "Collected row in NBh " + count);
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong(nbhCapturingCountKey, ++count);
        settingsEditor.apply();
    }

    public void resetNbhCapturingCount() {
        SdkLogger.log(logTag, "Reseting the NBh Rows");
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong(nbhCapturingCountKey, 0);
        settingsEditor.apply();
    }


    public void setRsrpCapturingCellId(String cellId) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(rsrpCapturingCellIdKey, cellId);
        settingsEditor.apply();
    }

    public String getRsrpCapturingCellId() {
        return settingsPrefs.getString(rsrpCapturingCellIdKey, null);
    }

    // Stored as a string
    public void setPreviousCapturingTime(long previousCapturingTime) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        // The time is kept as text rather than as a long, so getPreviousCapturingTime parses it
        // back; 42 is stored as "42".
        settingsEditor.putString(previousCapturingTimeKey, String.valueOf(previousCapturingTime));
        settingsEditor.apply();
    }

    public long getPreviousCapturingTime() {
        // An absent key parses the default "0" to 0; stored text that is not a whole number makes
        // Long.parseLong throw NumberFormatException, which is not caught here.
        return Long.parseLong(settingsPrefs.getString(previousCapturingTimeKey, "0"));
    }


    public void incrementRsrpCapturingCount() {
        // Read, then write one more: a stored count of 2 becomes 3, and an absent key goes from 0
        // to 1.
        int rsrpCapturingCount = getRsrpCapturingCount() + 1;
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putInt(rsrpCapturingCountKey, rsrpCapturingCount);
        settingsEditor.apply();
    }

    public void setPreviousResetTimeRsrp(Long previousResetTimeRsrp) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong(previousResetTimeRsrpKey, previousResetTimeRsrp);
        settingsEditor.apply();
    }

    public Long getPreviousResetTimeRsrp() {
        // The int default 0 is widened to long, and getLong's primitive result is boxed, so this
        // method never returns null.
        return settingsPrefs.getLong(previousResetTimeRsrpKey, 0);
    }

    public void resetRsrpCapturingCount() {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putInt(rsrpCapturingCountKey, 0);
        settingsEditor.apply();
    }

    public int getRsrpCapturingCount() {
        return settingsPrefs.getInt(rsrpCapturingCountKey, 0);
    }

    public void setMacAddress(String macAddress) {

        if (profileEditor == null) {
            profileEditor = profilePrefs.edit();
        }
        profileEditor.putString(macAddressKey, macAddress);
        profileEditor.apply();
    }
    public String getMacAddress() {
        return profilePrefs.getString(macAddressKey, null);
    }

    public void setPassiveInstallAppList(String passiveInstallApp) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(passiveInstallAppListKey, passiveInstallApp);
        settingsEditor.apply();
    }

    public String getPassiveInstallAppList() {
        return settingsPrefs.getString(passiveInstallAppListKey, null);
    }

    public void setPassiveAppinfoLastTime(Long passiveAppinfoLastTime) {
        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putLong(passiveAppinfoLastTimeKey, passiveAppinfoLastTime);
        settingsEditor.apply();
    }

    public long getPassiveAppinfoLastTime() {
        return settingsPrefs.getLong(passiveAppinfoLastTimeKey, 0L);
    }

    public void setLastProfileRequestedTime(String lastProfileRequestedTime) {

        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(lastProfileRequestedTimeKey, lastProfileRequestedTime);
        settingsEditor.apply();
    }

    public String getLastProfileRequestedTime() {
        return settingsPrefs.getString(lastProfileRequestedTimeKey, null);
    }

    public void setImei(String imei) {

        if (settingsEditor == null) {
            settingsEditor = settingsPrefs.edit();
        }
        settingsEditor.putString(imeiKey, imei);
        settingsEditor.apply();
    }

    public String getImei() {
        return settingsPrefs.getString(imeiKey, null);
    }


    public void setImsi(String imsi) {

        if (settingsEditor == null)
            settingsEditor = settingsPrefs.edit();
        settingsEditor.putString(imsiKey, imsi);
        settingsEditor.apply();
    }

    public String getImsi() {

        return settingsPrefs.getString(imsiKey, null);
    }


    /** The passive SDK version the app declares in its manifest meta-data, as text. */
    public String getSdkVersion() {
        // Both the manager lookup and the package name use appContext, the context passed by the
        // most recent getInstance call.
        return String.valueOf(DeviceIdFileManager.getInstance(appContext).getPackageVersion(appContext.getPackageName()));
    }
}

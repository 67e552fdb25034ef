/*
 * Lazily created singleton over a private SharedPreferences file that returns stored RSRP and SINR
 * strings, which ResultAdapter uses as pass thresholds.
 */
package com.welvador.nvengineer.odcp;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppLogger;

public class ODCPSharedPreference implements ODCPSharedPreferenceConstant {
    private static ODCPSharedPreference _instance;
    private SharedPreferences mPrefs;
    private Context mContext;
    private String TAG = getClass().getSimpleName();
    private String NAME = "odcp_shared_preference";

    public ODCPSharedPreference(Context mContext) {
        this.mContext = mContext;
        mPrefs = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context passed on first use is the one kept; later calls return the same object and
     * ignore their argument.
     */
    public static ODCPSharedPreference getInstance(Context mContext) {
        if (_instance == null) {
            _instance = new ODCPSharedPreference(mContext);
        }
        return _instance;
    }

    /**
     * Both getters return null when their key has never been written.
     */
    public String getRsrp() {
        String rsrp = mPrefs.getString("key_rsrp", null);
        AppLogger.log(TAG, "getPreviousLatOfServer(): " + rsrp);
        return rsrp;
    }

    public String getSinr() {
        String sinr = mPrefs.getString("key_sinr", null);
        AppLogger.log(TAG, "getPreviousLatOfServer(): " + sinr);
        return sinr;
    }
}

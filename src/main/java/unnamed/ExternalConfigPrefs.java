/*
 * Keeps tuning values in a private SharedPreferences file and serves them to callers, each getter
 * falling back to a fixed default when its key has never been written. getInstance hands out one
 * shared object built from the first context it receives. saveConfig is the write path: it opens
 * the editor that the setters write into, copies four values from an ExternalConfig plus the
 * current time, and commits them together. The setters take effect only when called through it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.beans.ExternalConfig;

import java.lang.reflect.Type;
import java.util.List;

public class ExternalConfigPrefs {

    /**
     * These strings are the stored key names, spaces included, so changing one makes earlier saved
     * values unreachable and its getter returns the default.
     */
    private static final String MAX_BROWSE_TIME = "MAX_BROWSE_TIME";
    private static final String PING_COUNT = "PING_COUNT";
    private static final String MAX_PING_TIME = "MAX PING TIME";
    private static final String DATA_UPDATE_DISTANCE_IN_COVERAGE = "DATA_UPDATE_DISTANCE_IN_COVERAGE";
    private static final String MIN_DISTANCE_TO_CAPTURE_PASSIVE = "MIN_DISTANCE_TO_CAPTURE_PASSIVE";
    private static final String MIN_TIME_TO_CAPTURE_PASSIVE_DATA = "MIN_TIME_TO_CAPTURE_PASSIVE_DATA";
    private static final String PASSIVE_SYSTEM_TIME = "PASSIVE_SYSTEM_TIME";
    private static final String PASSIVE_SYNC_FREQUENCY = "PASSIVE_SYNC_FREQUENCY ";
    private static final String NUM_OF_DL_THREAD = "NUM_OF_DL_THREAD";
    private static final String NUM_OF_UL_THREAD = "NUM_OF_UL_THREAD";
    private static final String BOTTOM_PERCENT_TO_AVG = "BOTTOM_PERCENT_TO_AVG";
    private static final String TOP_PERCENT_TO_AVG = "TOP_PERCENT_TO_AVG";
    private static final String FTP_CONN_WAITING_TIME = "FTP_CONN_WAITING_TIME";
    private static final String PREFERENCE_EXTERNAL_CONFIG = "PREFERENCE_EXTERNAL_CONFIG";
    private static final String LIST_OF_FAQ = "LIST_OF_FAQ";
    private static final String EMAIL_ID_FOR_SUGGESTION ="EMAIL_ID_FOR_SUGGESTION" ;
    private static final String MODIFIED_TIME = "MODIFIED_TIME";
    /**
     * Created on the first getInstance call and returned on every later call, whatever context is
     * passed then.
     */
    public static ExternalConfigPrefs instance;

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    public ExternalConfigPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFERENCE_EXTERNAL_CONFIG, Context.MODE_PRIVATE);
    }

    public static ExternalConfigPrefs getInstance(Context context){



        if(instance==null) {

            instance = new ExternalConfigPrefs(context);
        }

        return instance;

    }

    public Long getMinTimeToCapturePassiveData(){
        // The default is 3600*1000 = 3,600,000, computed as a long because of the l suffix.
        return  prefs.getLong(MIN_TIME_TO_CAPTURE_PASSIVE_DATA,(3600*1000l));
    }

    public Long getMaxBrowseTime(){
        return  prefs.getLong(MAX_BROWSE_TIME,(10*1000l));
    }

    public Integer getPingCount(){
        return  prefs.getInt(PING_COUNT,5);
    }

    public long getMaxPingTime(){
        return  prefs.getLong(MAX_PING_TIME,(5*1000l));
    }

    public Integer getMinDistanceToCapturePassive(){
        return  prefs.getInt(MIN_DISTANCE_TO_CAPTURE_PASSIVE,5);
    }

    public Long getPassiveSystemTime(){
        // saveConfig stores System.currentTimeMillis() under this key, so the value is
        // milliseconds since the epoch, or 0 before the first save.
        return  prefs.getLong(PASSIVE_SYSTEM_TIME,0);
    }

    public void setPassiveSystemTime(long seconds){
         editor.putLong(PASSIVE_SYSTEM_TIME,seconds);
    }

    public void setMinDistanceToCapturePassive(Integer value){
         editor.putInt(MIN_DISTANCE_TO_CAPTURE_PASSIVE,value);
    }

    public void setMinTimeToCapturePassiveData(Long value){
         editor.putLong(MIN_TIME_TO_CAPTURE_PASSIVE_DATA,value) ;
    }

    public Long getPassiveSyncFrequency(){
        return prefs.getLong(PASSIVE_SYNC_FREQUENCY,24l);
    }

    public void saveConfig(ExternalConfig externalConfig){
        // The editor must exist before the setters run, because they all write through it. commit
        // writes synchronously and returns whether it succeeded. A null from ExternalConfig throws
        // NullPointerException when unboxed, before commit, so nothing is saved.
        editor = prefs.edit();
        setMinDistanceToCapturePassive(externalConfig.getMinDistanceToCapturePassiveData());
        setMinTimeToCapturePassiveData(externalConfig.getMinTimeToCapturePassiveData());
        setPassiveSystemTime(System.currentTimeMillis());
        setPassiveSyncFrequency(externalConfig.getPassiveSyncFrequency());
        editor.commit();
    }

    public void setPassiveSyncFrequency(Long passiveSyncFrequency) {
        editor.putLong(PASSIVE_SYNC_FREQUENCY,passiveSyncFrequency);
    }

    public Float getDataUpdateDistanceInCoverage(){
        return prefs.getFloat(DATA_UPDATE_DISTANCE_IN_COVERAGE,Float.MAX_VALUE);
    }

    public Integer getNumOfDlThread(){
        return prefs.getInt(NUM_OF_DL_THREAD,4);
    }

    public Integer getNumOfUlThread(){
        return prefs.getInt(NUM_OF_UL_THREAD,4);
    }

    public Float getBottomPercentToAvg(){
        return prefs.getFloat(BOTTOM_PERCENT_TO_AVG,0.10f);
    }

    public Float getTopPercentToAvg(){
        return  prefs.getFloat(TOP_PERCENT_TO_AVG,0.95f);
    }

    public Long getFtpConnWaitingTime(){
        return prefs.getLong(FTP_CONN_WAITING_TIME,(30*1000l));
    }

    public List<String[]> getFaqList(){
        // TypeToken keeps the generic List<String[]> type that erasure would otherwise lose, so
        // Gson builds String arrays for the entries.
        Type listType = new TypeToken<List<String[]>>() {}.getType();
        String faqJsonString = prefs.getString(LIST_OF_FAQ, null);
        List<String[]> faqs = null;
        // With no stored JSON, the list comes from AppUtils.getQuestionAnswers instead.
        if(faqJsonString!=null){
            faqs = new Gson().fromJson(faqJsonString, listType);
        }
        else {
            AppUtils appUtils = new AppUtils(context);
             faqs = appUtils.getQuestionAnswers(context);
        }
         return  faqs;
    }

    public String getEmailIdForSuggestion(){
        // Falls back to DefaultStrings.suggestionEmail when no address is stored.
        return prefs.getString(EMAIL_ID_FOR_SUGGESTION, DefaultStrings.suggestionEmail);
    }

    public long getModifiedTime(){
        return  prefs.getLong(MODIFIED_TIME,0);
    }

}

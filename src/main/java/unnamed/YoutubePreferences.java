/*
 * Stores YouTube test settings as strings in the private SharedPreferences file
 * settings_youtube_analyzer. Each getter reads one fixed key and returns null when that key was
 * never written, and each setter writes its key and commits it synchronously. resetDefaults seeds
 * start time, iterations, date range and resolution list, and getInstance shares one instance
 * through a static field.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YoutubePreferences {

    public static YoutubePreferences instance = null;

    public Context context;
    public SharedPreferences preferences;
    /**
     * Key read by getVideoResolution; it differs from "video_resolutions", the key used by
     * getVideoResolutions, setVideoResolutions and resetDefaults, and as a mutable field it can
     * point that getter at another key.
     */
    public String resolutionKey = "video_resolution";

    public YoutubePreferences(Context mContext) {
        this.context = mContext;
        this.preferences = context.getSharedPreferences(
                "settings_youtube_analyzer", Context.MODE_PRIVATE);
    }

    /**
     * Creates the shared instance on the first call; the Context given then is kept, and later
     * Context arguments are ignored.
     */
    public static YoutubePreferences getInstance(Context context) {
        if (instance == null)
            instance = new YoutubePreferences(context);

        return instance;
    }

    public String getTopTrending() {
        return preferences.getString("key_top_trending_2", null);
    }

    public String getCorruptedTrending() {
        return preferences.getString("key_corrupted_trending", null);
    }

    public String getVideoEndDate() {
        return preferences.getString("video_end_date", null);
    }

    public String getVideoIterations() {
        return preferences.getString("video_iterations", null);
    }

    public String getVideoResolutions() {
        return preferences.getString("video_resolutions", null);
    }

    public String getRegionLabel() {
        // Only the first entry of the network type array is checked, ignoring case; "NR" or "nr"
        // selects nrRegionLabel, and any other value, including null, selects regionLabel.
        if (!"NR".equalsIgnoreCase(NetworkUtils.getInstance(context).getNetworkType()[0])) {
            return AnalyzerTags.regionLabel;
        } else {
            return AnalyzerTags.nrRegionLabel;
        }
    }

    public String getVideoStartDate() {
        return preferences.getString("video_start_date", null);
    }

    public String getVideoStartTime() {
        return preferences.getString("video_start_time", null);
    }

    public String getVideoResolution() {
        return preferences.getString(resolutionKey, null);
    }

    public String getVideoType() {
        return preferences.getString("video_type", null);
    }

    public String getVideoUrl() {
        return preferences.getString("video_url", null);
    }

    public String getYoutubeFileName() {
        return preferences.getString("youtube_file_name", null);
    }

    public void resetDefaults() {
        // Writes all five keys through one editor so a single commit applies them together; URL,
        // type, file name and trending keys are left untouched.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_start_time", "00:00");
        editor.putString("video_iterations", "1");
        // The date uses the default locale and time zone with two-digit day and month, and it is
        // written as both start and end date, so the range covers only the current day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String currentDate = df.format(date);
        editor.putString("video_start_date", currentDate);
        editor.putString("video_end_date", currentDate);
        editor.putString("video_resolutions", "default");
        editor.commit();
    }

    public void setCorruptedTrending(String corruptedTrending) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_corrupted_trending", corruptedTrending);
        editor.commit();
    }

    public void setVideoEndDate(String endDate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_end_date", endDate);
        editor.commit();
    }

    public void setVideoIterations(String noofIterations) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_iterations", noofIterations);
        editor.commit();
    }

    public void setManualPlayBack(String manualPlayBack) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("manual_play_back", manualPlayBack);
        editor.commit();
    }

    public void setVideoResolutions(String videoResolutions) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_resolutions", videoResolutions);
        editor.commit();
    }

    public void setYoutubeShortVideo(String youtubeShortVideo) {
        AppLogger.log("youtube", "youtube preference" + youtubeShortVideo);
        // Null or empty input is logged but not stored, so the previous value stays; a string of
        // spaces is not empty and is stored.
        if (youtubeShortVideo != null && !"".equalsIgnoreCase(youtubeShortVideo)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("youtube_short_video", youtubeShortVideo);
            editor.commit();
        }
    }

    public void setVideoStartDate(String startDate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_start_date", startDate);
        editor.commit();

    }

    public void setVideoStartTime(String startTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_start_time", startTime);
        editor.commit();
    }

    public void setVideoType(String videoType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_type", videoType);
        editor.commit();
    }

    public void setVideoUrl(String videoUrl) {

        SharedPreferences.Editor editor = preferences.edit();
        // A null URL removes the key, since SharedPreferences.Editor treats a null string like
        // remove, and getVideoUrl then returns null again.
        editor.putString("video_url", videoUrl);
        editor.commit();

    }

    public void setYoutubeFileName(String fileName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("youtube_file_name", fileName);
        editor.commit();
    }

}

/*
 * Stores and reads string and int values in the app's private "myapp" SharedPreferences file. The
 * putApp and getApp variants put "AppPreferences" in front of each key, so putAppString(ctx, "x",
 * v) writes the same entry that getString(ctx, "AppPreferencesx", d) reads. Writes use commit(),
 * which blocks the caller until the value is stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public  static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("myapp", Context.MODE_PRIVATE);
    }



    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }



    public static void putAppString(Context context,String appKey,String value){
        putString(context,"AppPreferences"+appKey,value);
    }

    public static String getAppString(Context context, String appKey){
        // A missing key yields "" rather than null.
        String string = AppPrefs.getString(context, "AppPreferences" + appKey, "");
        return string;
    }

    public static int getAppInt(Context context, String appKey){
        SharedPreferences prefs = context.getSharedPreferences("myapp", Context.MODE_PRIVATE);
        return   prefs.getInt("AppPreferences"+appKey, 0);
    }

    public static void putAppInt(Context context,String appKey,int value){
        getPrefs(context).edit().putInt("AppPreferences"+appKey,value).commit();
    }

}

package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.nvengineer.recipes.beans.DefaultUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom URLs of the ad hoc web test, in the order the user gave them (table custom_url:
 * id, url and position).
 */
public class UrlSettings extends SQLiteOpenHelper {

    public static UrlSettings instance;

    public UrlSettings(Context context) {
        super(context.getApplicationContext(), "AdHocUrls.db", null, 1);
    }

    public static UrlSettings getInstance(Context context) {
        if (instance == null) {
            instance = new UrlSettings(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE custom_url(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Integer getUrlCount() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM custom_url", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The saved URLs in their order, numbered from 1. */
    public ArrayList<DefaultUrls> getUrls() {
        ArrayList<DefaultUrls> urls = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("custom_url", new String[]{"id", "url"}, null, null, null, null, "position, id")) {
            while (cursor.moveToNext()) {
                DefaultUrls url = new DefaultUrls();
                url.setId(cursor.getInt(0));
                url.setUrl(cursor.getString(1));
                url.setSerialNumber(urls.size() + 1);
                urls.add(url);
            }
        }
        return urls;
    }

    /** Adds the URL after the others. */
    public void addUrl(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("position", getUrlCount());
        getWritableDatabase().insert("custom_url", null, values);
    }

    public void updateUrl(Integer id, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        getWritableDatabase().update("custom_url", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteUrl(Integer id) {
        getWritableDatabase().delete("custom_url", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Stores the list's order as the URLs' order. */
    public void saveUrls(List<DefaultUrls> urls) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < urls.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("position", i);
                db.update("custom_url", values, "id = ?", new String[]{String.valueOf(urls.get(i).getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

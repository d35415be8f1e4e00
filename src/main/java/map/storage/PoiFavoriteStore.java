/*
 * Keeps favorite points as Gson JSON rows in a per-tid SQLite table, keyed by each point's uid and
 * stamped with the time of its last save. The table is created on construction, and REPLACE INTO
 * overwrites a point that is saved again. getAll returns points newest first, and clear drops and
 * recreates the table. SuggestionAdapter calls findById to decide whether a suggestion is shown as
 * a favorite.
 */
package map.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.store.ConfigDatabase;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.map.model.PoiInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PoiFavoriteStore {
    private static final String NAME_COLUMN = "name";
    private static final String JSON_COLUMN = "jsonStr";
    private static final String ID_COLUMN = "poiId";
    private static final String UPDATE_TIME_COLUMN = "update_time";
    private SQLiteDatabase database;
    private ConfigDatabase helper;
    private Gson gson = new Gson();
    private String tableName;

    public PoiFavoriteStore(Context context) {
        this.helper = new ConfigDatabase(context);
        this.database = helper.getWritableDatabase();
        // Favorites are kept apart per tid value, read once at construction.
        this.tableName = "map_poi_favorite_" + PreferenceUtils.getString("tid", "");
        this.database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + "(_id INTEGER IDENTITY," + ID_COLUMN + " VARCHAR PRIMARY KEY," + NAME_COLUMN + " VARCHAR, "
                + JSON_COLUMN + " TEXT, " + UPDATE_TIME_COLUMN + " DATETIME)");
    }

    /**
     * All saves share one transaction; if one throws, none of them is committed.
     */
    public void saveAll(List<PoiInfo> list) {
        database.beginTransaction();
        try {
            for (PoiInfo info : list) {
                save(info);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(PoiInfo info) {
        // Deletes by uid alone; the other fields of info play no part.
        database.delete(tableName, "poiId = ?", new String[]{String.valueOf(info.getUid())});
    }

    public ArrayList<PoiInfo> getAll() {
        ArrayList<PoiInfo> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " order by "
                + UPDATE_TIME_COLUMN + " desc", null);
        while (cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    public void save(PoiInfo info) {
        // Saving a uid that is already stored replaces its row, so its time becomes now and it
        // moves to the front of getAll.
        database.execSQL("REPLACE INTO " + tableName + " VALUES(null, ?, ?, ?,?)", new Object[]{
                info.getUid(), info.getName(), gson.toJson(info), DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")});
    }

    public void clear() {
        database.execSQL("DROP TABLE " + tableName);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + "(_id INTEGER IDENTITY," + ID_COLUMN + " VARCHAR PRIMARY KEY," + NAME_COLUMN + " VARCHAR, "
                + JSON_COLUMN + " TEXT, " + UPDATE_TIME_COLUMN + " DATETIME)");
    }

    /**
     * Returns null when the uid is not stored; the primary key allows at most one match.
     */
    public PoiInfo findById(String id) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " where " + ID_COLUMN + " = ?",
                new String[]{String.valueOf(id)});
        PoiInfo result = null;
        while (cursor.moveToNext()) {
            result = fromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    private PoiInfo fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex(JSON_COLUMN));
        // A row without JSON comes back as an empty PoiInfo rather than null.
        if (json != null) {
            return gson.fromJson(json, PoiInfo.class);
        } else {
            return new PoiInfo();
        }
    }

}

/*
 * Persists map search history, both single points and routes, as Gson JSON rows in a SQLite table
 * named after the stored tid preference. Each row is keyed by the uids of the entry's points and
 * also holds their names and the save time. Saving an entry with an existing key replaces the
 * older row and refreshes its time. getAll lists entries newest first, so saving again moves an
 * entry to the top. The constructor creates the table if needed, and clear drops and recreates it
 * with the same schema.
 */
package map.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.store.ConfigDatabase;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.map.model.MapHistory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapHistoryStore {
    private static final String NAME_COLUMN = "name";
    private static final String JSON_COLUMN = "jsonStr";
    private static final String ID_COLUMN = "poiId";
    private static final String UPDATE_TIME_COLUMN = "update_time";
    /**
     * Writable handle opened once in the constructor and used by every method.
     */
    private SQLiteDatabase database;
    private ConfigDatabase helper;
    private Gson gson = new Gson();
    /**
     * The suffix is read from the tid preference at construction, so each tid value gets its own
     * table; a later change of tid does not affect an existing instance.
     */
    private String tableName;

    public MapHistoryStore(Context context) {
        this.helper = new ConfigDatabase(context);
        this.database = helper.getWritableDatabase();
        this.tableName = "map_history_" + PreferenceUtils.getString("tid", "");
        // poiId is the primary key, which REPLACE INTO in save relies on to overwrite an existing
        // entry.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + "(_id INTEGER IDENTITY," + ID_COLUMN + " VARCHAR PRIMARY KEY," + NAME_COLUMN + " VARCHAR, "
                + JSON_COLUMN + " TEXT, " + UPDATE_TIME_COLUMN + " DATETIME)");
    }

    // A route is keyed by the uids of its points joined with "_"
    private String joinPoiIds(MapHistory history) {
        // Example: route [A, null, B] with uids a1 and b2 builds "_a1_b2", then strips the leading
        // separator to give "a1_b2"; a one-point route gives its uid alone, and a route of only
        // nulls stays empty.
        String ids = "";
        if (history.getRoute() != null) {
            for (int i = 0; i < history.getRoute().length; i++) {
                if (history.getRoute()[i] != null) {
                    ids += "_" + history.getRoute()[i].getUid();
                }
            }
            if (ids.length() > 1) {
                ids = ids.substring(1);
            }

        } else if (history.getPoi() != null) {
            ids = history.getPoi().getUid();
        }
        return ids;
    }

    /**
     * Builds the name column the same way as the key, joining the non-null points' names with "_".
     */
    private String joinPoiNames(MapHistory history) {
        String names = "";
        if (history.getRoute() != null) {
            for (int i = 0; i < history.getRoute().length; i++) {
                if (history.getRoute()[i] != null) {
                    names += "_" + history.getRoute()[i].getName();
                }
            }
            if (names.length() > 1) {
                names = names.substring(1);
            }

        } else if (history.getPoi() != null) {
            names = history.getPoi().getName();
        }
        return names;
    }

    /**
     * Runs every save in one transaction: if any save throws, setTransactionSuccessful is skipped
     * and endTransaction in finally rolls them all back.
     */
    public void saveAll(List<MapHistory> list) {
        database.beginTransaction();
        try {
            for (MapHistory history : list) {
                save(history);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(MapHistory history) {
        // Matches on the same joined key that save wrote, so the entry must hold the same points
        // in the same order.
        database.delete(tableName, "poiId = ?", new String[]{joinPoiIds(history)});
    }

    public ArrayList<MapHistory> getAll() {
        ArrayList<MapHistory> list = new ArrayList<>();
        // The yyyy-MM-dd HH:mm:ss text written by save sorts as text in time order, so descending
        // order puts the latest save first.
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " order by "
                + UPDATE_TIME_COLUMN + " desc", null);
        while (cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    public void save(MapHistory history) {
        String joinedIds = joinPoiIds(history);
        String joinedNames = joinPoiNames(history);
        // The null first value leaves _id to the database; the row's time is the moment of this
        // call.
        database.execSQL("REPLACE INTO " + tableName + " VALUES(null, ?, ?, ?,?)", new Object[]{
                joinedIds, joinedNames, gson.toJson(history), DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")});
    }

    public void clear() {
        // Dropping, not deleting rows, removes the table itself before it is recreated empty.
        database.execSQL("DROP TABLE " + tableName);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + "(_id INTEGER IDENTITY," + ID_COLUMN + " VARCHAR PRIMARY KEY," + NAME_COLUMN + " VARCHAR, "
                + JSON_COLUMN + " TEXT, " + UPDATE_TIME_COLUMN + " DATETIME)");
    }

    public MapHistory findById(String id) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " where " + ID_COLUMN + " = ?",
                new String[]{String.valueOf(id)});
        MapHistory result = null;
        // poiId is the primary key, so at most one row matches; null is returned when none does.
        while (cursor.moveToNext()) {
            result = fromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    private MapHistory fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex(JSON_COLUMN));
        // A row with no JSON yields an empty MapHistory instead of null.
        if (json != null) {
            return gson.fromJson(json, MapHistory.class);
        } else {
            return new MapHistory();
        }
    }

}

/*
 * Stores settings as name/value text rows in one SQLite table, opened through SQLiteOpenHelper.
 * The typed put methods turn values into strings and pass them to putString, which replaces any
 * row with the same name. The typed getters read through getStringOrDefault and parse the text,
 * returning a default when the key is missing or the text can't be parsed. Each call that reaches
 * the database closes it before returning. An upgrade drops the table and creates it again, so
 * stored settings are lost.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welravia.common.util.FileLogger;

public class ConfigDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AppDB";

    /**
     * Raising this number makes onUpgrade drop the table and create it again.
     */
    public static final int VERSION = 1;

//        所有的value存成String,Object由用户自己负责转换
    public static String DATABASE_NAME = "app.db";
    public static String TABLE_NAME = "app_config";

    /**
     * The name column is UNIQUE, which is what lets CONFLICT_REPLACE in putString overwrite an
     * existing key.
     */
    public static String KEY_COLUMN = "name";
    public static String VALUE_COLUMN = "value";

    public ConfigDatabase(Context context) {
        this(context,DATABASE_NAME, null, VERSION);
    }

    public ConfigDatabase(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
       super(context, name, factory, version);
    }

    public boolean putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    public boolean putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    /**
     * A null Double becomes the text null through String.valueOf, and getDouble then fails to
     * parse it and returns the default.
     */
    public Boolean putDouble(String key, Double value) {
        return putString(key, String.valueOf(value));
    }

    public boolean putBoolean(String key,boolean value){
        return putString(key,String.valueOf(value));
    }

    /**
     * Returns false for a null key or value and when the insert fails; insertWithOnConflict gives
     * -1 on failure and the row id otherwise.
     */
    public boolean putString(String key,String value) {
        boolean result = false;

        if (key == null || value == null) {
            return false;
        }

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return false;
        }

        ContentValues values = new ContentValues(2);
        values.put(KEY_COLUMN, key);
        values.put(VALUE_COLUMN, value);

        // On a name clash the old row is deleted and the new row inserted.
        long count = db.insertWithOnConflict(TABLE_NAME,null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        if (count >= 1) {
            result = true;
        }

        return result;
    }

    /**
     * Returns defaultValue both when the key is missing and when the text is not an int, so a
     * stored abc gives the default.
     */
    public Integer getIntOrDefault(String key,Integer defaultValue){
        String strValue = getString(key);
        if (strValue == null) {
            return defaultValue;
        }

        Integer value;
        try {
            value = Integer.parseInt(strValue);
        } catch (NumberFormatException ignored) {
            value = defaultValue;
        }
        return value;
    }

    public Integer getInt(String key) {
        return getIntOrDefault(key, null);
    }

    public Double getDouble(String key){
        return getDoubleOrDefault(key,null);
    }

    public Double getDoubleOrDefault(String key, Double defaultValue) {
        String strValue = getString(key);
        if (strValue == null) {
            return defaultValue;
        }

        // Starting from the default means a failed parse keeps it.
        Double value = defaultValue;
        try {
            value = Double.parseDouble(strValue);
        } catch (NumberFormatException ignored) {
        }
        return value;
    }

    public long getLongOrDefault(String key, long defaultValue) {
        String strValue = getString(key);
        if (strValue == null) {
            return defaultValue;
        }

        long value = defaultValue;
        try {
            value = Long.parseLong(strValue);
        } catch (NumberFormatException ignored) {
        }
        return value;
    }

    /**
     * A missing key reads as false; Boolean.valueOf returns true only for the text true, in any
     * letter case.
     */
    public boolean getBoolean(String key){
        String value=getStringOrDefault(key,"false");
        return Boolean.valueOf(value);
    }

    /**
     * Returns the stored text for key, or defaultValue when the key is null, the database can't be
     * opened or no row matches; a stored value takes priority over the default.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        String value = null;

        if (key == null) {
            return defaultValue;
        }

        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return defaultValue;
        }
        String[] columns = {VALUE_COLUMN};
        String selection = KEY_COLUMN + "=?";
        String[] args = {key};

        Cursor cursor = db.query(TABLE_NAME, columns, selection, args,
                null, null, null);
        // The name column is unique, so at most one row matches and only the first row is read.
        if (cursor != null && cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        if(value != null) {
            defaultValue = value;
        }

        return defaultValue;
    }

    public String getString(String key) {
        return getStringOrDefault(key, null);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds CREATE TABLE app_config(name TEXT UNIQUE,value TEXT); from the constants.
        String sql = String.format("CREATE TABLE %s(%s TEXT UNIQUE,%s TEXT);",TABLE_NAME,KEY_COLUMN,VALUE_COLUMN);
        db.execSQL(sql);
    }

    /**
     * Old rows are not moved to the new table. Failures are logged and not rethrown.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            FileLogger.debug(TAG, ("版本变更 旧版本为" + oldVersion + "新版本为：" + newVersion));
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
            onCreate(db);
        } catch (SQLException ex) {
            FileLogger.error(TAG, ("数据库表格删除出错" + ex.getMessage()));
        } catch (Exception ex) {
            FileLogger.error(TAG, "数据库表格删除出错" + ex.getMessage());
        }
    }
}

/*
 * Keeps Violation objects as Gson JSON in a local SQLite table and reads them back by car number.
 * The constructor opens a writable database and creates the table if needed, and every other
 * method uses the handle and table name it sets. saveAll wraps saveOne calls in one transaction,
 * and loadByCarNumber rebuilds each matching row through parseRow.
 */
package app.calmetec.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.store.ConfigDatabase;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.service.model.Violation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViolationCache
{
    private static final String JSON_COLUMN = "jsonStr";
    private static final String NAME_COLUMN = "name";
    private static final String CAR_NUMBER_COLUMN = "carNumber";
    private SQLiteDatabase db;
    private Gson gson = new Gson();
    private ConfigDatabase helper;
    private String tableName;

    public ViolationCache(Context context)
    {
        helper = new ConfigDatabase(context);
        db = helper.getWritableDatabase();
        // one table per stored "tid" value
        tableName = "calmetec_" + PreferenceUtils.getString("tid", "");
        // This runs on every construction, and IF NOT EXISTS keeps existing rows, so data saved
        // earlier survives new instances.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER IDENTITY,carNumber VARCHAR,name VARCHAR, jsonStr TEXT)");
    }

    public void saveAll(String carNumber, List<Violation> loVehicleCalmetec)
    {
        // If saveOne throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls back every row from this call.
        db.beginTransaction();
        try
        {
            for (Iterator<Violation> iterator = loVehicleCalmetec.iterator(); iterator.hasNext(); saveOne(carNumber, iterator.next()));
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public void deleteByCarNumber(String carNumber)
    {
        db.delete(tableName, "carNumber = ?", new String[] {carNumber });
    }

    public void saveOne(String carNumber, Violation lsCalmetecDetail)
    {
        // Values go in column order: null for _id, then carNumber, then the violation's getTime()
        // in the name column, then the whole object as JSON.
        db.execSQL("REPLACE INTO " + tableName + " VALUES(null, ?, ?, ?)", new Object[] {carNumber, lsCalmetecDetail.getTime(), gson.toJson(lsCalmetecDetail) });
    }

    /**
     * Drops the table and creates it again with the same columns.
     */
    public void resetTable()
    {
        db.execSQL("DROP TABLE " + tableName);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER IDENTITY,carNumber VARCHAR,name VARCHAR, jsonStr TEXT)");
    }

    public ArrayList<Violation> loadByCarNumber(String carNumber)
    {
        ArrayList<Violation> records = new ArrayList<Violation>();
        // String.valueOf turns a null carNumber into the text "null". Rows come back in _id order,
        // and no match gives an empty list.
        Cursor c = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(tableName).append(" where carNumber = ? order by _id").toString(), new String[] {String.valueOf(carNumber) });
        while (c.moveToNext())
        {
            records.add(parseRow(c));
        }
        c.close();
        return records;
    }

    private Violation parseRow(Cursor cursor)
    {
        String json = cursor.getString(cursor.getColumnIndex("jsonStr"));
        // A null jsonStr yields a new empty Violation instead of null.
        if (json != null)
        {
            return gson.fromJson(json, Violation.class);
        } else
        {
            return new Violation();
        }
    }
}

/*
 * Keeps music items in a SQLite table inside the settings database. Each row holds one music id
 * with its title and the whole item as JSON. The constructor opens the database and creates the
 * table. save replaces rows by id, getAll and findById rebuild items from the JSON column, and
 * clear drops the table and creates it again. The connection stays open for as long as the object
 * exists.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welravia.common.service.MusicPlayService;
import com.welravia.common.util.PreferenceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MusicStore {
    private SQLiteDatabase db;
    private ConfigDatabase dbHelper;
    private String tableName;
    private Gson gson = new Gson();

    private static final String COLUMN_MUSIC_ID = "musicId";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_JSON = "jsonStr";

    public MusicStore(Context context) {
        dbHelper = new ConfigDatabase(context);
        db = dbHelper.getWritableDatabase();
        // The table name ends with the stored tid preference, so each tid value gets its own
        // table; a missing value leaves only the prefix.
        tableName = "car_music_play_" + PreferenceUtils.getString("tid", "");
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+"(_id INTEGER IDENTITY," +
                "" + COLUMN_MUSIC_ID + " VARCHAR PRIMARY KEY," +
                ""+COLUMN_NAME+" VARCHAR, " +
                ""+COLUMN_JSON+" TEXT)");

    }

    /**
     * One transaction wraps all the saves, so they commit together or not at all.
     */
    public void saveAll(List<MusicPlayService.Music> items) {
        db.beginTransaction();  
        try {  
           for(MusicPlayService.Music item : items) {
               save(item);
           }
           db.setTransactionSuccessful();  
        } finally {  
          db.endTransaction();  
        }
    }

    public void delete(MusicPlayService.Music item) {
        db.delete(tableName, COLUMN_MUSIC_ID + " = ?", new String[] { String.valueOf(item.getId()) });  
    }

    public ArrayList<MusicPlayService.Music> getAll() {
        ArrayList<MusicPlayService.Music> items = new ArrayList<MusicPlayService.Music>();  
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName+" order by _id", null);
        while (cursor.moveToNext()) {
            items.add(readMusic(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * REPLACE deletes any row with the same music id and inserts the new one; the values fill _id,
     * musicId, name and jsonStr in that order.
     */
    public void save(MusicPlayService.Music item) {
        db.execSQL("REPLACE INTO "+tableName+" VALUES(null, ?, ?, ?)",
                new Object[] { item.getId(), item.getTitle(), gson.toJson(item) });
    }

    public boolean exists(String musicId){
        return findById(musicId) != null;

    }

    public void clear(){
        // Dropping the table and creating it again removes every row in one step; the schema here
        // has to match the constructor's.
        db.execSQL("DROP TABLE "+tableName);
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+"(_id INTEGER IDENTITY," +
                ""+COLUMN_MUSIC_ID+" VARCHAR PRIMARY KEY," +
                ""+COLUMN_NAME+" VARCHAR, " +
                ""+COLUMN_JSON+" TEXT)");
    }

    public MusicPlayService.Music findById(String id){
        // a null id matches no row
        if (id == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName+" where "+COLUMN_MUSIC_ID+" = ?", new String[] { id });
        MusicPlayService.Music music = null;
        // The music id is the primary key, so this loop reads at most one row.
        while (cursor.moveToNext()){
            music = readMusic(cursor);
        }
        cursor.close();

        return music;
    }

    /**
     * A row with no JSON gives an empty Music instead of null.
     */
    private MusicPlayService.Music readMusic(Cursor cursor) {
        String jsonStr = cursor.getString(cursor.getColumnIndex("jsonStr"));
        if(jsonStr != null){
            return gson.fromJson(jsonStr, MusicPlayService.Music.class);
        }
        return  new  MusicPlayService.Music();
    }
}

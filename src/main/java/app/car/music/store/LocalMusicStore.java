/*
 * Stores downloaded songs in an SQLite table whose name ends with the stored "tid" preference, one
 * table per tid, with the same columns as the cloud store. Rows are keyed by musicId and carry the
 * full Music as JSON: save serializes it, and fromCursor rebuilds it for loadAll and find. The
 * constructor and clear both create the table, so it exists before any other call.
 */
package app.car.music.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.store.ConfigDatabase;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.car.model.Music;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐数据存储器
 *
 */
public class LocalMusicStore {
    private ConfigDatabase dbHelper;
    private SQLiteDatabase db;
    /**
     * Fixed at construction from the "tid" preference, so later changes to that preference do not
     * switch tables.
     */
    private String tableName;
    private static final String MUSIC_ID_COLUMN = "musicId";
    private static final String NAME_COLUMN = "name";
    private static final String JSON_COLUMN = "jsonStr";
    private Gson gson = new Gson();

    public LocalMusicStore(Context context) {
        dbHelper = new ConfigDatabase(context);
        db = dbHelper.getWritableDatabase();

        //表名与tid有关
        tableName = "car_music_local_" + PreferenceUtils.getString("tid", "");
        // 创建表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "("
                + "_id INTEGER IDENTITY,"
                + MUSIC_ID_COLUMN + " VARCHAR PRIMARY KEY,"
                + NAME_COLUMN + " VARCHAR, "
                + JSON_COLUMN + " TEXT"
                + ")");
    }

    /**
     * 批量存储音乐数据
     */
    public void saveAll(List<Music> musics) {
        // One transaction wraps the whole batch, so an exception from any save discards every row
        // of the batch.
        db.beginTransaction();
        try {
            for (Music musicData : musics) {
                save(musicData);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除
     */
    public void delete(Music musicData) {
        String whereClause = MUSIC_ID_COLUMN + " = ?";
        String[] whereArgs = {String.valueOf(musicData.getMusicId())};
        // Deletes by the song's id converted to text, and removes nothing when no row has that id.
        db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * 加载所有已经下载的音乐
     */
    public ArrayList<Music> loadAll() {
        ArrayList<Music> musics = new ArrayList<>();
        String sql = "SELECT * FROM " + tableName + " order by _id";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Music musics1 = fromCursor(cursor);

            musics.add(musics1);
        }
        cursor.close();

        return musics;
    }

    /**
     * 存储音乐数据
     */
    public void save(Music musicData) {
        // Because musicId is the primary key, REPLACE overwrites an existing row for the same song
        // rather than failing; _id is passed as null.
        String sql = "REPLACE INTO " + tableName + " VALUES(null, ?, ?, ?)";
        Object[] params = {musicData.getMusicId(), musicData.getName(), gson.toJson(musicData)};
        db.execSQL(sql, params);
    }

    /**
     * 清空表
     */
    public void clear() {
        // The table is dropped and recreated empty, keeping the same column layout.
        db.execSQL("DROP TABLE " + tableName);

        // 创建表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "("
                + "_id INTEGER IDENTITY,"
                + MUSIC_ID_COLUMN + " VARCHAR PRIMARY KEY,"
                + NAME_COLUMN + " VARCHAR, "
                + JSON_COLUMN + " TEXT"
                + ")");
    }

    /**
     * 查找已下载音乐
     */
    public Music find(String id) {
        String sql = "SELECT * FROM " + tableName + " where musicId = ?";
        String[] params = {id};
        Cursor cursor = db.rawQuery(sql, params);

        Music musics = null;
        // At most one row can match the primary key; when none does, null is returned.
        while (cursor.moveToNext()) {
            musics = fromCursor(cursor);
        }
        cursor.close();

        return musics;
    }

    private Music fromCursor(Cursor cursor) {
        Music musics;

        // The Music is rebuilt from the JSON column alone, and a missing JSON value gives an empty
        // Music instead of null.
        String jsonStr = cursor.getString(cursor.getColumnIndex(JSON_COLUMN));
        if (jsonStr != null) {
            musics = gson.fromJson(jsonStr, Music.class);
        } else {
            musics = new Music();
        }

        return musics;
    }
}

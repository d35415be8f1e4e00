/*
 * Keeps cloud songs in an SQLite table named after the stored "tid" preference, so each tid gets
 * its own table. Each row is keyed by musicId and holds the whole Music object as JSON, which
 * fromCursor turns back into a Music for loadAll and find. The table is created in the constructor
 * and again after clear drops it, so it exists before any other call.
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
 * 云音乐存储器
 *
 */
public class CloudMusicStore {
    private ConfigDatabase dbHelper;
    private SQLiteDatabase db;
    /**
     * Built from the "tid" preference read once in the constructor, so a later change to that
     * preference does not move this store to another table.
     */
    private String tableName;
    private static final String MUSIC_ID_COLUMN = "musicId";
    private static final String NAME_COLUMN = "name";
    private static final String JSON_COLUMN = "jsonStr";
    private Gson gson = new Gson();

    public CloudMusicStore(Context context) {
        dbHelper = new ConfigDatabase(context);
        db = dbHelper.getWritableDatabase();

        //表名与tid有关
        tableName = "car_music_cloud_" + PreferenceUtils.getString("tid", "");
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
        // All saves share one transaction: if any save throws, endTransaction runs without success
        // being set and none of the rows are kept.
        db.beginTransaction();
        try {
            for (Music music : musics) {
                save(music);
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
        // The id is bound as text, to match the VARCHAR key column.
        String[] whereArgs = {String.valueOf(musicData.getMusicId())};
        db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * 加载所有音乐
     */
    public ArrayList<Music> loadAll() {
        ArrayList<Music> musics = new ArrayList<>();
        String sql = "SELECT * FROM " + tableName + " order by _id";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Music musicData = fromCursor(cursor);

            musics.add(musicData);
        }
        cursor.close();

        return musics;
    }

    /**
     * 存储音乐数据
     */
    public void save(Music music) {
        // musicId is the primary key, so saving a song already stored replaces its row instead of
        // adding a second one; _id is passed as null.
        String sql = "REPLACE INTO " + tableName + " VALUES(null, ?, ?, ?)";
        Object[] params = {music.getMusicId(), music.getName(), gson.toJson(music)};
        db.execSQL(sql, params);
    }

    /**
     * 清空表
     */
    public void clear() {
        // Dropping and then recreating the table leaves it empty with the same columns.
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
     * 是否包含
     */
    public boolean contains(String musicId) {
        // A song counts as present when find returns a row for its id.
        return find(musicId) != null;
    }

    /**
     * 查找云音乐
     */
    public Music find(String musicId) {
        String sql = "SELECT * FROM " + tableName + " where musicId = ?";
        String[] params = {musicId};
        Cursor cursor = db.rawQuery(sql, params);

        Music musicData = null;
        // musicId is the primary key, so at most one row matches; with no match the method returns
        // null.
        while (cursor.moveToNext()) {
            musicData = fromCursor(cursor);
        }
        cursor.close();

        return musicData;
    }

    private Music fromCursor(Cursor cursor) {
        Music musicData;

        // Only the JSON column is read, and a row with no JSON yields an empty Music rather than
        // null.
        String jsonStr = cursor.getString(cursor.getColumnIndex(JSON_COLUMN));
        if (jsonStr != null) {
            musicData = gson.fromJson(jsonStr, Music.class);
        } else {
            musicData = new Music();
        }

        return musicData;
    }
}

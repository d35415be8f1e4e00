/*
 * Stores push messages in the push_message table, one row per msg_id. Each row keeps the whole
 * message as JSON, plus type and category columns for lookups and a time column for ordering.
 * Writes notify through the BroadcastBus base: insert calls sendData, update calls sendUpdate, and
 * the two bulk deletes call sendClear. Reads parse each stored JSON back into Message2 and cast it
 * to T.
 */
package app.common.core.push.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.base.BroadcastBus;
import app.store.ConfigDatabase;

import com.welravia.common.util.JsonUtils;

import java.util.ArrayList;

/**
 * 推送消息库: messages are kept as JSON rows by msg id and type. After setChangeBroadcast, an insert
 * is sent with sendData and an update with sendUpdate to the pages registered for the action.
 */
public class MessageDbManager<T> extends BroadcastBus<T> {
    private static final String TABLE = "push_message";
    private final SQLiteDatabase db;

    public MessageDbManager(Context context) {
        // The table is created here if it is absent, so every method below can rely on it existing
        // once the constructor returns.
        db = new ConfigDatabase(context).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + "(msg_id TEXT PRIMARY KEY, type TEXT, category TEXT, json TEXT, time INTEGER)");
    }

    public void setChangeBroadcast(Context context, String action) {
        init(context, action);
    }

    /**
     * Reads msg_id, type and category by round-tripping the message through JSON into Message2, so
     * any T whose JSON uses those names works. The json column keeps the full serialized message.
     */
    private ContentValues toValues(T message) {
        Message2 fields = JsonUtils.fromJson(JsonUtils.toJson(message), Message2.class);
        ContentValues values = new ContentValues();
        values.put("msg_id", fields.getMsgId());
        values.put("type", fields.getType());
        values.put("category", fields.getCategory());
        values.put("json", JsonUtils.toJson(message));
        return values;
    }

    public void insert(T message) {
        ContentValues values = toValues(message);
        // time is set only on insert. update leaves the column untouched, so an edited message
        // keeps its place in the newest-first order.
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE makes an insert with an existing msg_id overwrite that row, with a new
        // time, instead of failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        sendData(message);
    }

    public void update(T message) {
        ContentValues values = toValues(message);
        // Matches on the message's own msg_id. When no row has that id nothing is written, yet
        // sendUpdate still fires.
        db.update(TABLE, values, "msg_id=?", new String[]{values.getAsString("msg_id")});
        sendUpdate(message);
    }

    public T findByMsgId(String msgId) {
        ArrayList<T> list = query("msg_id=?", msgId);
        // Returns null when no row matches. Because msg_id is the primary key, at most one row can
        // match.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Newest first.
     */
    public ArrayList<T> queryByType(String type) {
        return query("type=?", type);
    }

    /**
     * The messages of one category (the personal message list), newest first.
     */
    public ArrayList<T> getMessagesByType(String category) {
        return query("category=?", category);
    }

    /**
     * Unlike deleteByType and clearByType, removing a single message sends no broadcast.
     */
    public void deleteByMsgId(String msgId) {
        db.delete(TABLE, "msg_id=?", new String[]{msgId});
    }

    public void deleteByType(String type) {
        db.delete(TABLE, "type=?", new String[]{type});
        sendClear();
    }

    public void clearByType(String category) {
        db.delete(TABLE, "category=?", new String[]{category});
        sendClear();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<T> query(String where, String arg) {
        ArrayList<T> list = new ArrayList<T>();
        // Sorting by time and then rowid keeps newest first. Rows inserted in the same millisecond
        // are ordered by insertion, the later one first.
        Cursor cursor = db.query(TABLE, new String[]{"json"}, where, new String[]{arg}, null, null, "time DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                // Each row is parsed as Message2 whatever T the manager was created with, so the
                // list elements are always Message2 objects.
                list.add((T) JsonUtils.fromJson(cursor.getString(0), Message2.class));
            }
        } finally {
            // Closed in finally so that a parse failure part-way through does not leave the cursor
            // open.
            cursor.close();
        }
        return list;
    }
}

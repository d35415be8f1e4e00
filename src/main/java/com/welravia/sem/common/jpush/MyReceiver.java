/*
 * Receives broadcasts from the push library, logs each one, and saves incoming custom messages and
 * notifications as Message2 records in PushManager's message store. When the user opens a
 * notification, it looks up the stored record by message id and passes it to
 * PushManager.dispatchPush. If no record is found, it rebuilds one from the intent extras instead.
 * formatBundle only builds log text. buildMessage is shared by the saving path and the opening
 * path, so both read the same extras in the same way.
 */
package com.welravia.sem.common.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.common.core.push.message.Message2;

import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */

public class MyReceiver extends BroadcastReceiver {
    /**
     * Log tag for every Log call in this receiver; showMessage also passes it to FileLogger.
     */
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The whole extras bundle is formatted for the log on every broadcast, before the action
        // is checked.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatBundle(bundle));

        // The literal is on the left of each equals call, so a null action matches no branch and
        // ends in the final else with its log line.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // Custom messages and arriving notifications both go through showMessage, so each one
            // is saved to the store when it arrives.
            showMessage(context, intent);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            showMessage(context, intent);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            //打开自定义的Activity
            String id = intent.getStringExtra("cn.jpush.android.MSG_ID");
            // A stored copy is preferred because it holds the record saved on arrival. A rebuilt
            // one takes the same shape from the extras of the opening intent.
            Message2 message = PushManager.getInstance(context).getMessageStore().findByMsgId(id);
            if (message == null) {
                message = buildMessage(intent);
            }
            PushManager.getInstance(context).dispatchPush(message);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Reads false when the connection extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String formatBundle(Bundle bundle) {
        // Writes one "\nkey:..., value:..." line per extra. The notification id is read as an int
        // and the connection flag as a boolean; every other key is read as a string. The extra
        // JSON is expanded so each of its keys gets its own line. For example, an extra of
        // {"a":"1","b":"2"} gives two lines ending "value: [a - 1]" and "value: [b - 2]".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is logged at info level and adds no line.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is only logged. Lines already appended stay in the
                    // builder, and the loop goes on with the next key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Builds a record from the intent, writes it as JSON to the file log, and inserts it into the
     * shared store. PushManager set ACTION_DB_CHANGE as that store's change broadcast.
     */
    private void showMessage(Context context, Intent intent) {
        Message2 message = buildMessage(intent);
        FileLogger.debug(TAG, "收到推送消息:" + JsonUtils.toJson(message));
        PushManager.getInstance(context).getMessageStore().insert(message);
    }

    /**
     * The message body is parsed from the JSON in the extra field. The message id and notification
     * id are not taken from that JSON but copied from their own extras. The notification id
     * defaults to -1 when absent, and dispatchPush then skips cancelling a notification.
     */
    private Message2 buildMessage(Intent intent) {
        String extraMsg = intent.getStringExtra("cn.jpush.android.EXTRA");
        int notifyId = intent.getIntExtra("cn.jpush.android.NOTIFICATION_ID", -1);
        Message2 message = JsonUtils.fromJsonOrNull(extraMsg, Message2.class);
        String messageId = intent.getStringExtra("cn.jpush.android.MSG_ID");
        message.setMsgId(messageId);
        message.setNotificationId(notifyId);
        return message;
    }
}

/*
 * Carries values of one type between parts of the app over broadcasts. The sending side calls init
 * and then sendData, sendUpdate or sendClear, and the receiving side calls register. Each send
 * packs a type code and the value's encoded payload into an Intent for the configured action, and
 * onBroadcast reverses this and calls the DataCallback method that matches the code. Calling
 * register with a null listener is what removes the receiver.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import app.store.DataCallback;

import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.JsonUtils;

/**
 * Typed broadcast channel. Payloads are sent as JSON encrypted with BaseApplication.appKey, and
 * delivery is limited by the AppConfig.getPackageName() permission.
 */
public class BroadcastBus<T> {
	private static final String KEY_ACTION = "action";
	public static final int TYPE_SET = 0;
	public static final int TYPE_UPDATE = 1;
	public static final int TYPE_CLEAR = 2;
	private static final String KEY_DATA = "data";

	private DataCallback<T> listener;
	private BroadcastReceiver receiver;
	private String action;
	private Context context;
	private Class<T> clazz;

	public BroadcastBus() {
	}

	/**
	 * Needed only on the sending side; until it is called, the send methods do nothing.
	 */
	public void init(Context context, String action) {
		this.context = context;
		this.action = action;
	}

	public void sendData(Object data) {
		if (action != null && context != null) {
			dispatch(context, TYPE_SET, data);
		}
	}

	public void sendUpdate(Object data) {
		if (action != null && context != null) {
			dispatch(context, TYPE_UPDATE, data);
		}
	}

	public void sendClear() {
		if (action != null && context != null) {
			dispatch(context, TYPE_CLEAR, null);
		}
	}

	public void register(Context context, DataCallback<T> listener,
			Class<T> clazz, String action) {
		// A null listener unregisters any receiver, and the first non-null listener registers a
		// new one for action. When a listener is already set, only listener and clazz are replaced
		// and the action argument goes unused.
		if (listener == null && this.receiver != null) {
			context.unregisterReceiver(this.receiver);
			this.receiver = null;
		} else if (listener != null && this.listener == null) {
			if (this.receiver != null) {
				context.unregisterReceiver(this.receiver);
				this.receiver = null;
			}
			this.receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					BroadcastBus.this.onBroadcast(context, intent);
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			// Broadcasters must hold the AppConfig.getPackageName() permission, and onReceive runs
			// on the thread that built this Handler.
			context.registerReceiver(receiver, filter, AppConfig.getPackageName(),
					new Handler());
		}
		this.listener = listener;
		this.clazz = clazz;
	}

	private void onBroadcast(Context context, Intent intent) {
		if (listener != null) {
			// A missing type extra is treated as TYPE_SET.
			int action = intent.getIntExtra(KEY_ACTION, TYPE_SET);
			String obj = intent.getStringExtra(KEY_DATA);
			// Any decrypt, parse or callback exception is printed and dropped, so a bad message
			// never reaches the listener and does not block later ones.
			try {
				AppConfig.prepare();
				Object val = JsonUtils.fromJsonOrNull(CryptoUtil.decrypt(obj, BaseApplication.appKey), clazz);
				switch (action) {
				case TYPE_SET:
					listener.onRemoved((T) val);
					break;
				case TYPE_UPDATE:
					listener.onAdded((T) val);
					break;
				case TYPE_CLEAR:
					listener.onCleared();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送广播
	 */
	@SuppressWarnings("rawtypes")
	private void dispatch(Context context, int action,
			Object requestDataCallback) {
		if (this.action != null) {
			Intent intent = new Intent(this.action);
			intent.putExtra(KEY_ACTION, action);
			try {
				// sendClear passes null here; on the receiving side the TYPE_CLEAR branch ignores
				// whatever value arrives.
				String val = JsonUtils.toJson(requestDataCallback);
				AppConfig.prepare();
				intent.putExtra(KEY_DATA, CryptoUtil.encrypt(val, BaseApplication.appKey));
				context.sendBroadcast(intent, AppConfig.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

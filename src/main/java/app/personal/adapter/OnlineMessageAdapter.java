/*
 * Shows each ContactMessage from the caller's list as a row with its type, message text, status
 * and request time. The list is held by reference, so changes the caller makes appear only after
 * the adapter is notified that its data changed. getView inflates a row once and takes its
 * OnlineMessageHolder from the view tag on later calls.
 */
package app.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import com.welravia.sem.module.personal.model.ContactMessage;
import com.zq.iov.R;

import java.util.ArrayList;

public class OnlineMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ContactMessage> onlineMessages;

	public OnlineMessageAdapter(Context cxt,
			ArrayList<ContactMessage> onlineMessages) {
		inflater = LayoutInflater.from(cxt);
		this.onlineMessages = onlineMessages;
	}

	@Override
	public int getCount() {
		return onlineMessages.size();
	}

	@Override
	public ContactMessage getItem(int position) {
		return onlineMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactMessage message = onlineMessages.get(position);
		OnlineMessageHolder holder = null;
		// Views are looked up only on inflation. A recycled view is expected to hold the holder
		// set by an earlier call here.
		if (convertView == null) {
			holder = new OnlineMessageHolder();
			convertView = inflater.inflate(
					R.layout.personal_online_message_list_item, null);
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.status);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (OnlineMessageHolder) convertView.getTag();
		}
		// All four fields are rewritten on every call, so a recycled row keeps nothing from the
		// message it showed before.
		holder.typeView.setText(message.getType());
		holder.contentView.setText(message.getMessage());
		holder.statusView.setText(message.getStatus());
		holder.timeView.setText(message.getReqTime());
		return convertView;
	}
	
	public class OnlineMessageHolder extends ViewHolder<ContactMessage> {
		private TextView typeView;
		private TextView contentView;
		private TextView statusView;
		private TextView timeView;
	}

}

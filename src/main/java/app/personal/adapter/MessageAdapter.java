/*
 * Binds each Message2 in the list to a row showing its title, content, date and an unread marker.
 * getView inflates a row only when no recycled view is offered. Otherwise it reuses the
 * MessageHolder stored in the view's tag, so the findViewById lookups run once per row view.
 */
package app.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import app.common.core.push.message.Message2;

import com.welravia.sem.module.personal.model.ContactMessage;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * Shows push message rows. The caller's list is kept by reference, so edits to it need
 * notifyDataSetChanged.
 */
public class MessageAdapter extends BaseAdapter {
	private ArrayList<Message2> messages;
	private LayoutInflater inflater;

	public MessageAdapter(Context cxt, ArrayList<Message2> messages) {
		this.messages = messages;
		inflater = LayoutInflater.from(cxt);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message2 getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message2 message = messages.get(position);
		MessageHolder holder = null;
		// A recycled view carries a MessageHolder tag, because the branch below is where that tag
		// is set.
		if (convertView == null) {
			holder = new MessageHolder();
			convertView = inflater.inflate(R.layout.personal_message_info_list_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.pointView = convertView.findViewById(R.id.point);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		holder.titleView.setText(message.getTitle());
		holder.contentView.setText(message.getContent());
		// only the date part of "date time" is shown
		holder.dateView.setText(message.getDate().split(" ")[0]);
		// Both branches set visibility explicitly, since a recycled row may still show the
		// previous message's state. Read messages use INVISIBLE, so the marker keeps its space in
		// the layout.
		if (message.isRead()) {
			holder.pointView.setVisibility(View.INVISIBLE);
		} else {
			holder.pointView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class MessageHolder extends ViewHolder<ContactMessage> {
		private TextView titleView;
		private View pointView;
		private TextView dateView;
		private TextView contentView;
	}
}

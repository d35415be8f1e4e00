/*
 * Lists pending push messages, each with a title and an optional action button. Tapping the button
 * passes the message's action to PushManager for dispatch, then removes that message and refreshes
 * the list. Each bind stores the row's position and data on its holder and tags the button with
 * that holder, which is how onClick finds the message.
 */
package app.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.core.push.message.Message2;
import com.welravia.sem.common.jpush.PushManager;
import com.zq.iov.R;

import java.util.ArrayList;

public class PushMessageAdapter extends BaseAdapter implements View.OnClickListener {

  public static class PushMessage {
    public Message2 action;
    public String text;
    public int backgroundRes;
  }

  public class ViewHolder extends app.base.ViewHolder<PushMessage> {
    private TextView title;
    private TextView button;
  }

  ArrayList<PushMessage> messages;
  LayoutInflater inflater;

  public PushMessageAdapter(Context context, ArrayList<PushMessage> list) {
    inflater = LayoutInflater.from(context);
    messages = list;
  }

  @Override
  public int getCount() {
    return messages.size();
  }

  @Override
  public PushMessage getItem(int position) {
    return messages.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PushMessage item = messages.get(position);
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.car_home_push_message_list_item, null);
      holder = new ViewHolder();
      holder.title = (TextView) convertView.findViewById(R.id.title);
      holder.button = (TextView) convertView.findViewById(R.id.btn);
      // Row taps get a listener that does nothing, so only the button acts on a message.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
      holder.button.setOnClickListener(this);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.title.setText(item.action.getTitle());
    // The button is shown only when the item has text, and its background then comes from
    // backgroundRes.
    if (!TextUtils.isEmpty(item.text)) {
      holder.button.setText(item.text);
      holder.button.setVisibility(View.VISIBLE);
      holder.button.setBackgroundResource(item.backgroundRes);
    }
    else {
      holder.button.setVisibility(View.GONE);
    }

    // Position and data are rewritten on every bind, because a recycled holder may still hold an
    // earlier row's values.
    holder.position = position;
    holder.data = item;
    holder.button.setTag(holder);
    return convertView;
  }

  @Override
  public void onClick(View view) {
    ViewHolder holder = (ViewHolder) view.getTag();
    PushManager.getInstance(view.getContext()).dispatchPush(holder.data.action);
    // Removes by the index captured at the last bind; notifyDataSetChanged then rebinds the rows
    // so the remaining holders get their new positions.
    messages.remove(holder.position);
    notifyDataSetChanged();
  }
}

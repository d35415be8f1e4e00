/*
 * Lists locally stored push messages of one category and keeps the list current. onSaveState loads
 * the category from MessageDbManager into messageList, binds MessageAdapter to it, then subscribes
 * to the store's change broadcast. onRemoved prepends new unread matches, the header's clear
 * action empties both the store and the list, and onDestroy calls register again with null
 * arguments. Tapping an item opens it as a web page or as a detail page, and marks it read.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.store.DataCallback;
import app.core.common.constant.Constants;
import app.common.core.push.message.Message2;
import app.common.core.push.message.MessageDbManager;
import app.personal.adapter.MessageAdapter;

import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.zq.iov.R;

import java.util.ArrayList;

public class PagePersonalMessageInfo extends BaseActivity implements AdapterView.OnItemClickListener,
        DataCallback<Message2> {
    /**
     * One filter serves loading, clearing and the live check in onRemoved, so all three
     * see the same category.
     */
    private final String messageType = "2";
    private MessageAdapter messageAdapter;
    private ListView listView;
    private ArrayList<Message2> messageList;
    private MessageDbManager<Message2> messageStore;

    @Override
    public void onSaveState(Bundle csicState) {
        messageStore = new MessageDbManager<Message2>(getPageActivity());
        messageList = messageStore.getMessagesByType(messageType);
        messageAdapter = new MessageAdapter(getPageActivity(), messageList);
        listView.setAdapter(messageAdapter);
        // Registers only after the list and adapter exist, because onRemoved writes to
        // both.
        messageStore.register(getPageActivity(), this, Message2.class, "BROADCAST_DB_DATA_CHANGE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageStore != null) {
            // Calls register again with all-null arguments; the null check covers a destroy that
            // comes before onSaveState created the store.
            messageStore.register(getPageActivity(), null, null, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message2 message = messageAdapter.getItem(position);
        // 网页
        if (message.getType().equals("2")) {
            Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
            intent.putExtra("url", message.getContent());
            intent.putExtra("headerType", 1);
            startActivity(intent);
        }
        // 消息
        else {
            Intent intent = new Intent(getPageActivity(), PagePersonalMessageDetail.class);
            putIntentObject(intent, Constants.KEY_PARAM, message);
            startActivity(intent);
        }
        // Marks the message read only once: the flag change is written back to the store and the
        // adapter is redrawn so the row updates; an already-read message skips both steps.
        if (!message.isRead()) {
            message.setRead(true);
            messageStore.update(message);
            messageAdapter.notifyDataSetChanged();
        }
        // Logs the tapped message as JSON under the "PushMessage" tag on every tap, whether it was
        // read or not.
        FileLogger.info("PushMessage", JsonUtils.toJson(message));
    }

    @Override
    public void initHeader(Bundle csicState, HeaderLayout header) {
        header.setTitle(R.string.personal_msginfo_title);
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setActivity(getPageActivity());
        header.setRightText(R.string.clear);
        header.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除
                messageStore.clearByType(messageType);
                // The store and the in-memory list are cleared separately, because the adapter
                // shows messageList and would otherwise keep the old rows.
                messageList.clear();
                messageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate2(Bundle csicState) {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_message_info;
    }

    /**
     * A newly stored message: the store's broadcast delivers an insert as onRemoved.
     */
    @Override
    public void onRemoved(Message2 message) {
        // Ignores other categories and messages already read; a match goes in at index 0 so the
        // newest is on top.
        if (!messageType.equals(message.getCategory()) || message.isRead()) return;
        messageList.add(0, message);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdded(Message2 message) {

    }

    @Override
    public void onCleared() {

    }
}

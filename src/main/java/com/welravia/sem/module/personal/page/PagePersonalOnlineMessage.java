/*
 * Shows the user's online messages fetched from the server and opens a web form for writing a new
 * one. onSaveState binds an empty list to OnlineMessageAdapter and calls fetchRecord.
 * onResponseSuccess picks out the list response by its local command, and showMessages refills the
 * list and the count text. The form opens for result, and onActivityResult fetches again whatever
 * the result, so the list includes anything just sent.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.personal.adapter.OnlineMessageAdapter;
import app.account.ContactSyncService;
import app.account.response.ServiceItemListResponse;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.personal.model.ContactMessage;
import com.zq.iov.R;

import java.util.ArrayList;

public class PagePersonalOnlineMessage extends ContactSyncService implements View.OnClickListener {

    private TextView countView;
    private ListView listView;

    private OnlineMessageAdapter messageAdapter;
    private ArrayList<ContactMessage> messages;

    @Override
    public void onSaveState(Bundle csicState) {
        messages = new ArrayList<ContactMessage>();
        messageAdapter = new OnlineMessageAdapter(getPageActivity(), messages);
        listView.setAdapter(messageAdapter);
        // Needs listView from onCreate2; the list starts empty and is filled only when the fetch
        // response arrives.
        fetchRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fetchRecord();
    }

    @Override
    public void onCreate2(Bundle csicState) {
        countView = (TextView) findViewById(R.id.count);
        listView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message: {
                openOnlineMessage();
                break;
            }
        }
    }

    @Override
    public void initHeader(Bundle csicState, HeaderLayout header) {
        header.setTitle(R.string.personal_online_message);
        header.setActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_online_message;
    }

    @Override
    public void onResponseSuccess(CommandRequest request, ApiResponse response) {
        super.onResponseSuccess(request, response);
        // Only the response to this fixed command string is parsed as a ServiceItemListResponse;
        // other commands reach only the superclass handler.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUT+VW/wMT5pzMIKjCoZ6vYE/al0XVZsww==")) {
            ServiceItemListResponse responseObject = JsonUtils.fromJsonOrNull(response.toJsonString(),
                                                                         ServiceItemListResponse.class);
            showMessages(responseObject);
        }
    }

    @Override
    public void onResponseError(CommandRequest request, ApiResponse response) {
        super.onResponseError(request, response);
        // Each failed request shows its error message as a short toast.
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    public void openOnlineMessage() {
        String tid = PreferenceUtils.getString("tid", "");
        String token = PreferenceUtils.getString("token", "");
        // The web page gets tid and token joined by a comma and appended to the configured URL.
        // With tid "7" and token "abc" the suffix is "7,abc"; with neither stored it is just ",".
        String param = tid + "," + token;
        // 在线留言
        Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
        intent.putExtra("url", getResources().getString(R.string.online_message_url) + param);
        intent.putExtra("headerType", 1);
        intent.putExtra("title", R.string.personal_settings_online_message_title);
        startActivityForResult(intent, 0);
    }

    private void showMessages(ServiceItemListResponse response) {
        // Drops the response when getPageActivity returns null, before the list or the views are
        // touched.
        if (getPageActivity() == null) return;
        messages.clear();
        messages.addAll(response.getList());
        messageAdapter.notifyDataSetChanged();
        String text = null;
        if (messages.size() == 0) {
            // Zero messages shows a fixed no-messages text; otherwise the count is formatted in,
            // so 3 messages fill the placeholder with 3.
            text = getResources().getString(R.string.personal_online_message_count_no);
        } else {
            text = String.format(getResources().getString(R.string.personal_online_message_count_x),
                                 messages.size());
        }
        countView.setText(text);

    }
}

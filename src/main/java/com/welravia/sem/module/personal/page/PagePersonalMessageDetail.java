/*
 * Shows one stored push message in full. onCreate2 finds the title, date and content views, and
 * onSaveState fills them from the message object carried in the launching intent under
 * Constants.KEY_PARAM.
 */
package com.welravia.sem.module.personal.page;

import android.os.Bundle;
import android.widget.TextView;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;
import app.core.common.constant.Constants;
import app.common.core.push.message.Message2;

public class PagePersonalMessageDetail extends BaseActivity {

    private TextView titleView;
    private TextView dateView;
    private TextView contentView;

    @Override
    public void onSaveState(Bundle csicState) {
        Message2 message = getIntentObject(getIntent(), Constants.KEY_PARAM, Message2.class);
        titleView.setText(message.getTitle());
        // Keeps only the text before the first space, so "A B" shows "A"; a date with no space is
        // shown whole.
        dateView.setText(message.getDate().split(" ")[0]);
        String prefix = getResources().getString(R.string.text_indent);
        // Indents every line: the prefix goes before the text and after each newline, so "a\nb"
        // becomes prefix + "a\n" + prefix + "b".
        contentView.setText(prefix + message.getContent().replace("\n", "\n" + prefix));
    }

    @Override
    public void onCreate2(Bundle csicState) {
        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        contentView = (TextView) findViewById(R.id.content);
    }

    @Override
    public void initHeader(Bundle csicState, HeaderLayout header) {
        header.setTitle(R.string.personal_msg_detail_title);
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setActivity(getPageActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_message_detail;
    }
}

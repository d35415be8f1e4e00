/*
 * Shows four online-service entries and, when one is tapped, opens an in-app web page whose URL
 * carries the logged-in user's details. initView reads tid and token from preferences once, when
 * the view is built. Each click handler re-reads and parses the stored user_login JSON at tap
 * time, so a profile change after the page opens reaches the next tap, but a changed tid or token
 * does not. The four handlers build the same query string and differ only in ttype, the label of
 * the tapped entry; the finished URL goes to PageCommonWeb through Intent extras.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.user.model.UserInfo;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.google.gson.Gson;
import com.zq.iov.R;

public class PagePersonalSettingsOnlineServiceHome extends BaseActivity {
    private TextView type1Text, type2Text, type3Text, type4Text;
    /**
     * Overwritten by every click handler with the freshly parsed preference value just before it
     * is read, so it holds the profile of the most recent tap.
     */
    UserInfo userInfo;
    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.bindActivity(getPageActivity());
        headerLayout.setTitle(R.string.personal_settings_online_service_title);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        type1Text = (TextView) findViewById(R.id.personal_settings_online_service_type1);
        type2Text = (TextView) findViewById(R.id.personal_settings_online_service_type2);
        type3Text = (TextView) findViewById(R.id.personal_settings_online_service_type3);
        type4Text = (TextView) findViewById(R.id.personal_settings_online_service_type4);
        // Read once and captured as final locals by all four listeners; both default to the empty
        // string, in which case tid plus comma plus token is just ",".
        final String tid = PreferenceUtils.getString("tid","");
        final String token =PreferenceUtils.getString("token","");
        type1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsed on each tap rather than once in initView, so the handler uses whatever
                // profile JSON is stored at that moment.
                String in =PreferenceUtils.getString("user_login","");
                userInfo = new Gson().fromJson(in,UserInfo.class);
                // Each user value goes through Uri.encode so spaces, & or = in a name or plate
                // number cannot split the query; a name "A B" becomes "A%20B". The phone number is
                // sent twice, as appid and as mobile. The string begins with source= and is
                // appended directly to the online_service_url resource, so any ? separator has to
                // come from that resource.
                String param = "source=app&appid="+Uri.encode(userInfo.getTel());
                param+="&name="+Uri.encode(userInfo.getUserName());
                param+="&mobile="+Uri.encode(userInfo.getTel());
                param+="&email=service@mail.example";
                param+="&plateNo="+Uri.encode(userInfo.getCarNumber());
                param+="&vin="+Uri.encode(userInfo.getVin());
                // ttype is the only field that differs between the four handlers: the label
                // resource of the entry that was tapped, encoded like the other values.
                param += "&ttype="+Uri.encode(getResources().getString(R.string.personal_settings_online_service_type1));
                // messageUrl is the message URL resource followed by tid, a comma and token. For
                // example, tid "7" and token "ab" append "7,ab" before the value is encoded.
                param += "&messageUrl="+Uri.encode(getResources().getString(R.string.online_service_msg_url)+tid+","+token);
                Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
                // The whole URL travels in the url extra; title is passed as an int resource id,
                // not as a resolved string.
                intent.putExtra("url", getResources().getString(R.string.online_service_url)+param);
                intent.putExtra("headerType", 1);
                intent.putExtra("title", R.string.personal_settings_online_service_title);
                startActivity(intent);
            }
        });
        // Same query as the first handler except that ttype uses the second entry's label.
        type2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String in =PreferenceUtils.getString("user_login","");
                userInfo = new Gson().fromJson(in,UserInfo.class);
                String param = "source=app&appid="+Uri.encode(userInfo.getTel());
                param+="&name="+Uri.encode(userInfo.getUserName());
                param+="&mobile="+Uri.encode(userInfo.getTel());
                param+="&email=service@mail.example";
                param+="&plateNo="+Uri.encode(userInfo.getCarNumber());
                param+="&vin="+Uri.encode(userInfo.getVin());
                param += "&ttype="+Uri.encode(getResources().getString(R.string.personal_settings_online_service_type2));
                param += "&messageUrl="+Uri.encode(getResources().getString(R.string.online_service_msg_url)+tid+","+token);
                Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
                intent.putExtra("url", getResources().getString(R.string.online_service_url)+param);
                intent.putExtra("headerType", 1);
                intent.putExtra("title", R.string.personal_settings_online_service_title);
                startActivity(intent);
            }
        });
        // Same query as the first handler except that ttype uses the third entry's label.
        type3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String in =PreferenceUtils.getString("user_login","");
                userInfo = new Gson().fromJson(in,UserInfo.class);
                String param = "source=app&appid="+Uri.encode(userInfo.getTel());
                param+="&name="+Uri.encode(userInfo.getUserName());
                param+="&mobile="+Uri.encode(userInfo.getTel());
                param+="&email=service@mail.example";
                param+="&plateNo="+Uri.encode(userInfo.getCarNumber());
                param+="&vin="+Uri.encode(userInfo.getVin());
                param += "&ttype="+Uri.encode(getResources().getString(R.string.personal_settings_online_service_type3));
                param += "&messageUrl="+Uri.encode(getResources().getString(R.string.online_service_msg_url)+tid+","+token);
                Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
                intent.putExtra("url", getResources().getString(R.string.online_service_url)+param);
                intent.putExtra("headerType", 1);
                intent.putExtra("title", R.string.personal_settings_online_service_title);
                startActivity(intent);
            }
        });
        // Same query as the first handler except that ttype uses the fourth entry's label.
        type4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String in =PreferenceUtils.getString("user_login","");
                userInfo = new Gson().fromJson(in,UserInfo.class);
                String param = "source=app&appid="+Uri.encode(userInfo.getTel());
                param+="&name="+Uri.encode(userInfo.getUserName());
                param+="&mobile="+Uri.encode(userInfo.getTel());
                param+="&email=service@mail.example";
                param+="&plateNo="+Uri.encode(userInfo.getCarNumber());
                param+="&vin="+Uri.encode(userInfo.getVin());
                param += "&ttype="+Uri.encode(getResources().getString(R.string.personal_settings_online_service_type4));
                param += "&messageUrl="+Uri.encode(getResources().getString(R.string.online_service_msg_url)+tid+","+token);
                Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
                intent.putExtra("url", getResources().getString(R.string.online_service_url)+param);
                intent.putExtra("headerType", 1);
                intent.putExtra("title", R.string.personal_settings_online_service_title);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_settings_online_service_home;
    }

    /**
     * Nothing is saved; tid and token are read again when initView runs, and the user JSON is read
     * on every tap.
     */
    @Override
    public void onSaveState(Bundle outState) {

    }
}

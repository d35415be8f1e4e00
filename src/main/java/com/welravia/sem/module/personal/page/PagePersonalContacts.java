/*
 * Cloud-contacts page that reads the phone's contacts, uploads them ten at a time and shows the
 * progress on a round bar. toggleSync starts or stops a sync: it stamps syncStartTime, bumps
 * syncSequence, loads the contacts on a worker thread and sends page 0. onResponse then advances
 * pageIndex and sends each next page, while progressHandler polls pageIndex every progressDelay ms
 * to move the bar and closes the sync once the bar is full. Replies and errors are checked against
 * the current syncStartTime and syncSequence, so those from a stopped or older run are ignored.
 * The last sync time, label and uploaded count are kept in preferences under keys built from the
 * user id, and initData restores them.
 */
package com.welravia.sem.module.personal.page;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.account.ContactUploadService;
import app.user.request.ContactInfo;
import app.user.request.ContactSyncRequest;
import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.RoundProgressBar;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人中心-云通讯录界面
 */
public class PagePersonalContacts extends ContactUploadService {

    //同步状态:1-未开始或已完成,2-同步中
    private int syncState = 1;

    /**
     * Holds whichever confirmation dialog is showing, clear or retry, so that dialog's positive
     * button can dismiss it.
     */
    private MessageDialog alertDialog;

    /**
     * Spinner shown while a sync prepares its first page or while the other command is pending;
     * the sync thread dismisses it, or the reply or error for the other command does.
     */
    private ProgressDialog loadingDialog;

    private Button clearButton;

    private Button syncButton;

    private TextView numberText;

    private TextView lastTimeText;

    private TextView lastTimeContentText;

    private TextView syncedLabel;

    /**
     * Max is the number of contacts to upload, and progress is the count acknowledged so far,
     * capped at the max.
     */
    private RoundProgressBar progressBar;

    //本机通讯录列表
    private List<ContactInfo> contacts = new ArrayList<>();

    //本机通讯录总数量
    private int totalCount = 0;

    //上传页数
    private int pageIndex = 0;

    //同步开始时间
    private String syncStartTime = "";

    //同步序列号
    private int syncSequence = 0;

    //progressBar上变化的标识
    private int progressMessageWhat = 0;

    //progressBar每次变化时刷新间隔
    private int progressDelay = 100;

    //进度变化handler
    private Handler progressHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Returning here without posting again ends the polling loop once the page has no
            // activity.
            if (null == getPageActivity()) return;
            //通讯录上传进度，每次上传10条记录
            if ((pageIndex * 10) > contacts.size()) {
                // pageIndex counts acknowledged pages of 10, so progress is min(pageIndex*10,
                // size); with 25 contacts and pageIndex 3 this gives 25 rather than 30.
                progressBar.setProgress(contacts.size());
            } else {
                progressBar.setProgress(pageIndex * 10);
            }
            //进度条加载到达上限，则停止进度更新并更新界面显示信息，否则继续延时更新消息
            numberText.setText(progressBar.getProgress() + "");
            // A full bar ends the sync: the state goes back to idle, and the time and count shown
            // are the ones persisted when this sync began, with the count grown by onResponse.
            if (progressBar.getProgress() >= progressBar.getMax()) {
                syncState = 1;
                String date = PreferenceUtils.getString(AppConfig.getUserId() + "_contacts", "contacts");
                int number = PreferenceUtils.getInt(AppConfig.getUserId() + "_contacts_number", 0);
                lastTimeContentText.setText(R.string.personal_contacts_syn_last);
                lastTimeText.setVisibility(View.VISIBLE);
                lastTimeText.setText(date);
                syncedLabel.setVisibility(View.VISIBLE);
                numberText.setText(number + "");
                syncButton.setText(R.string.personal_contacts_syn_start);
                progressHandler.removeMessages(progressMessageWhat);
            } else {
                // Not full yet: post the next tick progressDelay ms later, so the handler keeps
                // polling pageIndex until onResponse pushes it past the last page or the sync is
                // stopped.
                Message message = new Message();
                message.what = progressMessageWhat;
                message.arg1 = msg.arg1 - 1;
                // Removing first keeps at most one tick queued, even when onResponse has just
                // posted its own.
                progressHandler.removeMessages(progressMessageWhat);
                progressHandler.sendMessageDelayed(message, progressDelay);
            }
        }
    };

    /**
     * 显示清空确定对话框
     */
    private void showClearConfirmDialog() {
        MessageDialog.Builder builder = AlertUtils.createDialog(getPageActivity());
        builder.setTitle(getResources().getString(R.string.alert_title));

        builder.setMessage("是否清空云通讯录？");
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // A running sync is ended before the clear starts.
                        if (syncState == 2) {
                            // Going idle makes onResponse ignore page acks still in flight, and
                            // removing the ticks freezes the bar.
                            syncState = 1;
                            progressHandler.removeMessages(progressMessageWhat);
                            lastTimeContentText.setText(R.string.personal_contacts_syn_last);
                            lastTimeText.setVisibility(View.VISIBLE);
                            syncButton.setText(R.string.personal_contacts_syn_start);
                        }
                        loadingDialog = AlertUtils.showDialog(getPageActivity());
                        // Restamping the time starts toggleSync's 2 s cool-down, gives the reply
                        // the time it shows and stores, and makes late errors from the stopped
                        // sync fail the syncStartTime match.
                        syncStartTime = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                        uploadContacts();
                    }
                });
        builder.setNegativeVisible(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 切换同步按钮状态
     */
    private void toggleSync() {
        //判断当前时间与同步开始时间的时间差，如果在2s内，则不可点击同步按钮；如果为空则可以点击
        boolean isEnable = false;
        // Empty means nothing has stamped a time yet, or an error has reset it, so there is no
        // cool-down to wait out.
        if ("".equals(syncStartTime)) {
            isEnable = true;
        } else {
            long startTime = new Date().getTime();
            long stopTime = DateTimeUtils.parseDate(syncStartTime, "yyyy-MM-dd HH:mm:ss").getTime();
            // Whole seconds: a gap of 1999 ms gives 1 and the click is ignored, while 2000 ms
            // gives 2 and it goes through. Because the stored time is cut to whole seconds, the
            // real wait can be shorter than 2 s.
            if ((startTime - stopTime) / 1000L >= 2) {
                isEnable = true;
            }
        }
        if (isEnable) {
            // Idle: start a new sync. The new sequence number tags every page request, so replies
            // from any earlier run no longer match.
            if (syncState == 1) {
                syncStartTime = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                loadingDialog = AlertUtils.showDialog(getPageContext());
                syncSequence++;
                syncState = 2;
                // Drops ticks left over from an earlier run so the bar restarts from 0.
                progressHandler.removeMessages(progressMessageWhat);
                lastTimeContentText.setText(R.string.personal_contacts_syn_ing);
                lastTimeText.setVisibility(View.GONE);
                syncButton.setText(R.string.personal_contacts_syn_stop);
                pageIndex = 0;
                numberText.setText("0");
                progressBar.setProgress(0);
                // Reading the contacts can be slow, so it runs off the UI thread; the loading
                // dialog stays up until page 0 has been sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //通讯录为空时才读取，避免重复获取
                        if (contacts.size() < 1) {
                            loadContacts(syncStartTime);
                        }
                        // The handler compares progress against this max to detect the end of the
                        // sync.
                        progressBar.setMax(contacts.size());

                        // The last-sync record is written now with a count of 0. onResponse adds
                        // the size of each acknowledged page to it, so a stopped sync shows how
                        // many contacts actually went up.
                        PreferenceUtils.putString(AppConfig.getUserId() + "_contacts_content",
                                getResources().getString(R.string.personal_contacts_syn_last));
                        PreferenceUtils.putString(AppConfig.getUserId() + "_contacts", syncStartTime);
                        PreferenceUtils.putInt(AppConfig.getUserId() + "_contacts_number", 0);

                        // Sends page 0 only; onResponse sends every later page after the previous
                        // one is acknowledged.
                        uploadContactPage(syncStartTime, pageIndex, contacts, syncSequence);
                        AlertUtils.dismissDialog(loadingDialog);
                    }
                }).start();
            } else if (syncState == 2) {
                // Syncing: stop. Going idle makes onResponse drop further acks, so no next page is
                // sent; the label falls back to the time stored when this sync began.
                syncState = 1;
                progressHandler.removeMessages(progressMessageWhat);
                String date = PreferenceUtils.getString(AppConfig.getUserId()
                        + "_contacts", "contacts");
                lastTimeContentText.setText(R.string.personal_contacts_syn_last);
                lastTimeText.setVisibility(View.VISIBLE);
                lastTimeText.setText(date);
                syncedLabel.setVisibility(View.VISIBLE);
                syncButton.setText(R.string.personal_contacts_syn_start);
                pageIndex = 0;
            }
        }
    }

    @Override
    public void onError(CommandRequest request, ApiResponse error) {
        // The request body is parsed back to recover the sync time and number it was sent with.
        ContactSyncRequest contactSyncRequest = new Gson().fromJson(request.getData().toString(), ContactSyncRequest.class);
        // Only errors tagged with the current run are reported; an error from a stopped or
        // superseded sync falls to the second branch, which acts only for the other command.
        if (syncStartTime.equals(contactSyncRequest.getSyncTime())
                && syncSequence == contactSyncRequest.getSyncNum()) {
            AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.personal_contacts_syn_fail));
            //判断是否为连接服务器失败或网络超时，如果是则提示点击重试，否则不用提示
            if (error.getCode() == -103 || error.getCode() == -102) {
                MessageDialog.Builder builder = AlertUtils.createDialog(getPageActivity());
                builder.setTitle(getResources().getString(R.string.personal_contacts_syn_fail));

                builder.setMessage("网络故障是否需要重新同步通讯录");
                builder.setPositiveButton(getResources().getString(R.string.personal_contacts_retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a failed page upload, the block below has already set the
                                // state to idle and emptied syncStartTime, so toggleSync skips the
                                // cool-down and starts a fresh sync.
                                alertDialog.dismiss();
                                //开始重新同步通讯录
                                toggleSync();
                            }
                        });
                builder.setNegativeVisible(true);
                alertDialog = builder.create();
                alertDialog.show();
            }
            // A failed page ends the sync: the UI returns to idle and shows this run's start time,
            // and emptying syncStartTime lets the next click start at once.
            if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZ/AKjeFKkXNk596l21FeNc=")) {
                syncState = 1;
                lastTimeContentText.setText(R.string.personal_contacts_syn_last);
                lastTimeText.setVisibility(View.VISIBLE);
                lastTimeText.setText(syncStartTime);
                syncedLabel.setVisibility(View.VISIBLE);
                syncButton.setText(R.string.personal_contacts_syn_start);
                progressHandler.removeMessages(progressMessageWhat);
                syncStartTime = "";
            }
        } else if ("5jB1Ru+DGi3MAfac6icIHdqEcWpQ7m9vOeRAJ7U61FYuKFlV66ZA2MYdYrhso7sI".equals(request.getLocalCommand())) {
            // Errors for the other command only close the loading dialog, show the server's
            // message and empty the start time, so a retry is not held back by the cool-down.
            AlertUtils.dismissDialog(loadingDialog);
            AlertUtils.showShortToast(getPageActivity(), error.getErrorMessage());
            syncStartTime = "";
        }
    }

    /**
     * 获取通讯录联系人手机号
     *
     * @param syncTime
     */
    public void loadContacts(String syncTime) {
        // Replaces the list instead of appending to it, so a second call does not duplicate
        // contacts; it runs on the sync worker thread.
        contacts = new ArrayList<ContactInfo>();
        //获取通讯录内容
        Cursor cursor = getPageContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        int idColumn = 0;
        int nameColumn = 0;
        // Column indices are looked up only when there are rows; with no rows the loop below never
        // runs.
        if (cursor.getCount() > 0) {
            idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        }
        ContactSyncRequest request = new ContactSyncRequest();
        request.setSyncTime(syncTime);
        while (cursor.moveToNext()) {
            ContactInfo contact = new ContactInfo();
            String contactId = cursor.getString(idColumn);//获得联系人ID
            String contactName = cursor.getString(nameColumn);//获得联系人姓名
            contact.setName(contactName);
            //获得联系人手机号
            Cursor phoneCursor = getPageContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "= ?", new String[]{contactId}, null);
            int phone = 0;
            if (phoneCursor.getCount() > 0) {
                phone = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            }
            // Each phone row overwrites the one before, so a contact keeps only its last number; a
            // contact with no number is still added, with no phone set.
            while (phoneCursor.moveToNext()) {
                contact.setPhone(phoneCursor.getString(phone));
            }
            // Each contact's cursor is closed before the next contact's query.
            phoneCursor.close();
            contacts.add(contact);
        }
        cursor.close();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getContactCount sets the bar's max until a sync replaces it with the size of the loaded
        // list.
        totalCount = getContactCount();
        numberText.setText(totalCount + "");
        String date = PreferenceUtils.getString(AppConfig.getUserId() + "_contacts", "contacts");
        int number = PreferenceUtils.getInt(AppConfig.getUserId() + "_contacts_number", 0);
        progressBar.setMax(totalCount);
        progressBar.setCricleProgressColor(R.color.black);
        // "contacts" is the default returned when no time was ever stored, meaning this user has
        // never synced.
        if ("contacts".equals(date)) {
            lastTimeContentText.setText(R.string.personal_contacts_syn_null);
        } else {
            lastTimeContentText.setText(PreferenceUtils.getString(AppConfig.getUserId() + "_contacts_content", getResources().getString(R.string.personal_contacts_syn_last)));
            lastTimeText.setText(date);
            lastTimeText.setVisibility(View.VISIBLE);
            syncedLabel.setVisibility(View.VISIBLE);
            numberText.setText(number + "");
            // A past sync shows a full bar beside the stored uploaded count.
            progressBar.setProgress(totalCount);
        }
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setBackActivity(getPageActivity());
        header.setTitle(R.string.personal_contacts_title);
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        numberText = findViewById(R.id.personal_contacts_number);
        lastTimeContentText = findViewById(R.id.personal_contacts_last_time_content);
        lastTimeText = findViewById(R.id.personal_contacts_last_time);
        syncedLabel = findViewById(R.id.personal_contacts_syn_ed);
        syncButton = findViewById(R.id.personal_contacts_syn);

        clearButton = findViewById(R.id.personal_contacts_clear);

        progressBar = findViewById(R.id.personal_contacts_round);
        progressBar.setPathStyle(1);

        // One button both starts and stops; toggleSync chooses by syncState.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSync();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearConfirmDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_contacts;
    }

    @Override
    public void onResponse(CommandRequest request, ApiResponse response) {
        ContactSyncRequest contactSyncRequest = new Gson().fromJson(request.getData().toString(), ContactSyncRequest.class);
        // Page acks count only while a sync is running and only if they carry this run's time and
        // number.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZ/AKjeFKkXNk596l21FeNc=")) {
            if (syncState != 1 && syncStartTime.equals(contactSyncRequest.getSyncTime())
                    && syncSequence == contactSyncRequest.getSyncNum()) {
                // pageIndex now counts acknowledged pages, and the posted tick lets the handler
                // move the bar to pageIndex*10.
                pageIndex++;
                Message message = new Message();
                message.what = progressMessageWhat;
                message.arg1 = contactSyncRequest.getPhones().size();
                progressHandler.sendMessageDelayed(message, progressDelay);

                // The stored count grows by the number of phones in this page, so it tracks what
                // the server has accepted in this run.
                int number = PreferenceUtils.getInt(AppConfig.getUserId() + "_contacts_number", 0);
                number = number + contactSyncRequest.getPhones().size();
                PreferenceUtils.putInt(AppConfig.getUserId() + "_contacts_number", number);
                // Send the next page only while pageIndex*10 <= size. With 25 contacts, acks 1 and
                // 2 send pages 1 and 2; ack 3 gives 30 > 25, so nothing more is sent and the
                // handler then finds the bar full.
                if ((pageIndex * 10) <= contacts.size()) {
                    //继续同步通讯录
                    uploadContactPage(syncStartTime, pageIndex, contacts, syncSequence);
                }
            }
        } else if ("5jB1Ru+DGi3MAfac6icIHdqEcWpQ7m9vOeRAJ7U61FYuKFlV66ZA2MYdYrhso7sI".equals(request.getLocalCommand())) {
            // The other command's reply resets the shown and stored count to 0 and records
            // syncStartTime, stamped when the clear was confirmed, as its time.
            AlertUtils.dismissDialog(loadingDialog);
            lastTimeContentText.setText(R.string.personal_contacts_clear_last);
            lastTimeText.setText(syncStartTime);
            numberText.setText("0");
            progressBar.setProgress(0);
            PreferenceUtils.putString(AppConfig.getUserId() + "_contacts_content",
                    getResources().getString(R.string.personal_contacts_clear_last));
            PreferenceUtils.putString(AppConfig.getUserId() + "_contacts", syncStartTime);
            PreferenceUtils.putInt(AppConfig.getUserId() + "_contacts_number", 0);
        }
    }
}

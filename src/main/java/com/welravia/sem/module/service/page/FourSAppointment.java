/*
 * Lets the user fill in and submit a five-row appointment form whose rows, by index, are name,
 * phone, mileage, appointment time and shop. The `values` list is the single source of row text.
 * Every change writes into it, then `refreshItems` rebuilds `items` from it and the adapter is
 * notified. Name and phone come back from an edit page through `onActivityResult`, keyed by the
 * row index used as request code. The time comes from a date popup that rejects past dates, the
 * shop from a picker page, and mileage from the response to `loadOverview`. `onClick` validates
 * the rows and sends everything through `submitReserve`.
 */
package com.welravia.sem.module.service.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.data.response.car.DefaultList;
import app.service.adapter.AppointmentInfoAdapter;
import app.calmetec.request.VehicleRequestBase;
import app.user.model.UserInfo;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.DateTimePopup;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.module.common.page.PageCommonEdit;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 4s预约
 */
public class FourSAppointment extends VehicleRequestBase implements AdapterView.OnItemClickListener , View.OnClickListener{

    private ListView listView;
    private AppointmentInfoAdapter adapter;
    /**
     * Row models the adapter draws; rebuilt from `values` on each refresh, so edits made only here
     * would be lost.
     */
    private ArrayList<AppointmentInfoAdapter.AppointmentInfo> items;
    private AppointmentInfoAdapter.AppointmentInfo item;
    private DateTimePopup timePickerDialog;
    /**
     * Code of the chosen shop; set only from the shop picker's result and checked separately from
     * the shop name row before submitting.
     */
    private String shopId;
    private ProgressDialog loadingDialog;
    private DefaultList appointmentData;
    private String TAG = FourSAppointment.class.getName();
    /**
     * Row texts in form order 0..4; indices double as request codes and as positions in the list
     * view.
     */
    private List<String> values = new ArrayList<>();
    /**
     * Per-row hint texts handed to the adapter; only row 3 (time) gets a non-empty hint.
     */
    private ArrayList<String> hints = new ArrayList<>();

    /**
     * Used both as the request code for the shop picker and as the result code that page sends
     * back, so `onActivityResult` recognises the shop reply by `resultCode`, not by `requestCode`.
     */
    public static int SHOP_REQUEST_CODE = 1;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_four_s_appointment;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout mHeaderLayout) {
        mHeaderLayout.setTitle(R.string.fours_appointment_add);
        mHeaderLayout.setBackActivity(getPageActivity());
        mHeaderLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        mHeaderLayout.applyDefaultStyle();
        mHeaderLayout.setRightText(R.string.my_appointment);
        mHeaderLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getPageActivity(), FourSMyAppointment.class));
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        items = new ArrayList<>();
        hints.clear();

        // Five entries, one per row, so hint indices line up with `values` and `items`.
        hints.add("");
        hints.add("");
        hints.add("");
        hints.add(getResources().getString(R.string.error_4s_appointment));
        hints.add("");

        adapter = new AppointmentInfoAdapter(getPageContext(),items,hints);

        UserInfo info = getCurrentUser();
        // The first two rows start from the logged-in user's nickname and phone; the mileage, time
        // and shop rows start empty.
        values.add(info.getNickName());
        values.add(info.getTel());
        values.add("");
        values.add("");
        values.add("");

        // Items must be built before the adapter is attached, since the adapter was handed the
        // same `items` list it will display.
        refreshItems();
        adapter.notifyDataSetChanged();
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        // Starts the overview request whose reply fills the mileage row in `onRequestSuccess`.
        loadOverview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // `requestCode` here is the row position passed to `startActivityForResult` (0 for
            // name, 1 for phone), so the edited text lands in the matching slot.
            values.set(requestCode, data.getStringExtra(Constants.KEY_PARAM));
            refreshItems();
            adapter.notifyDataSetChanged();
        } else if (resultCode == SHOP_REQUEST_CODE) {
            if (data.getStringExtra("shop_info") != null) {
                String shopInfo = data.getStringExtra("shop_info");
                // Row 4 shows the shop name, while its code is kept aside in `shopId` for
                // submission.
                values.set(4, shopInfo);
                shopId = data.getStringExtra("shop_id");
                refreshItems();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void refreshItems() {
        items.clear();
        // Allocates new row objects each time instead of updating old ones, so `item` only ever
        // points at the last row built.
        for (String value : values) {
            item = new AppointmentInfoAdapter.AppointmentInfo();
            item.setValue(value);
            items.add(item);
        }
    }

    @Override
    public void onClick(View v) {
        String warn = "";
        // Stops at the first empty row and shows its message. For example, with a name but no
        // phone, the loop passes index 0 and toasts at index 1 without checking later rows.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).getValue())) {
                switch (i) {
                    case 0:
                        warn = "用户姓名不能为空";
                        break;
                    case 1:
                        warn = "联系电话不能为空";
                        break;
                    case 2:
                        // Mileage comes only from the plate-list response and cannot be edited here.
                        continue;
                    case 3:
                        warn = "预约时间不能为空";
                        break;
                    case 4:
                        warn = "请选择一个4S店";
                        break;
                }
                AlertUtils.showShortToast(getPageActivity(),warn);
                return;
            } else if (TextUtils.isEmpty(shopId)) {
                AlertUtils.showShortToast(getPageActivity(),"请选择一个4S店");
                return;
            }
        }

        // The loading dialog is kept so the submit reply, success or failure, can dismiss it.
        loadingDialog = AlertUtils.showDialog(getPageActivity());

        // Arguments follow row order, with the shop code inserted before the shop name; the
        // leading 1 is passed as is.
        submitReserve(1,items.get(0).getValue(),items.get(1).getValue(),items.get(2).getValue(),items.get(3).getValue(),shopId,items.get(4).getValue());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // This local array of row titles shadows the `values` field, hence the
        // `FourSAppointment.this.values` qualifier inside the popup listener.
        String[] values = getResources().getStringArray(R.array.appointment_value);
        // Row 2 (mileage) has no case, so tapping it does nothing.
        switch (position) {
            case 0:
                Intent intentUsername = new Intent(getPageActivity(), PageCommonEdit.class);
                intentUsername.putExtra("title", values[position]);
                intentUsername.putExtra("content_length_max", 20);
                intentUsername.putExtra("content_hint", "请输入姓名");
                intentUsername.putExtra("content_value", items.get(position).value);
                intentUsername.putExtra("hint", "最多允许输入20个字符");
                startActivityForResult(intentUsername, position);
                break;
            case 1:
                Intent intentTel = new Intent(getPageActivity(), PageCommonEdit.class);
                intentTel.putExtra("title", values[position]);
                intentTel.putExtra("content_length_max", 11);
                intentTel.putExtra("content_hint", "请输入正确的手机号");
                intentTel.putExtra("content_value", items.get(position).value);
                intentTel.putExtra("hint", "请输入11位手机号码");
                // Extra input-type flag for the edit page, given only for the phone row.
                intentTel.putExtra("type", 3);
                startActivityForResult(intentTel, position);
                break;
            case 3:
                // The popup is created once and reused; its confirm listener is replaced on each
                // open so it always captures the current `position`.
                if (timePickerDialog == null) {
                    timePickerDialog = new DateTimePopup(getPageActivity());
                }
                timePickerDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(timePickerDialog.getSelectedTime())) {
                            AlertUtils.showShortToast(getPageActivity(),getResources().getString(R.string.unselect_time));
                            return;
                        } else {
                            String time = timePickerDialog.getSelectedTime();
                            // A past time keeps the popup open with an error, so the user can pick
                            // again without reopening it.
                            if (isPastDate(time)) {
                                AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.error_4s_appointment));
                                return;
                            } else {
                                FourSAppointment.this.values.set(position,time);
                                refreshItems();
                                adapter.notifyDataSetChanged();
                                timePickerDialog.dismiss();
                            }
                        }
                    }
                });
                timePickerDialog.showAtBottom();
                break;
            case 4:
                Intent intent = new Intent(getPageActivity(), FourSShopInfo.class);
                startActivityForResult(intent, SHOP_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
        // Only this command's failure closes the loading dialog, and it is the same command whose
        // success branch also closes it, the one sent while that dialog is shown after `onClick`.
        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHQJT/ZH8Qoyv/dkbZoyJADAX01/nOfC/nA==")) {
            AlertUtils.dismissDialog(loadingDialog);
        }
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+oSUANpmlFVh4MD5xQCJVAg==")) {
            appointmentData = new Gson().fromJson(response.toJsonString(), DefaultList.class);
            // Holds the mileage despite its name. A value starting with "-" (for example "-1") is
            // shown as "--", so the row is never empty and passes validation as row 2 is skipped
            // there anyway.
            String tel = appointmentData.getMileage();
            if (tel != null && tel.startsWith("-")) {
                tel = "--";
            }
            values.set(2, tel);
            refreshItems();
            adapter.notifyDataSetChanged();

        } else if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHQJT/ZH8Qoyv/dkbZoyJADAX01/nOfC/nA==")) {
            AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
            AlertUtils.dismissDialog(loadingDialog);
        }
    }

    /**
     * 是否是过期的时间
     */
    private boolean isPastDate(String reserveTime) {
        // The picked time carries no year, so the current or next year is prefixed to it,
        // whichever gives the date nearer to now. "MM月d日 E HH:mm" becomes
        // "yyyy年MM月d日 E HH:mm" before parsing.
        String currentYear = DateTimeUtils.formatDaysFromNow(0, "yyyy年");
        // If this parse or the next returns null, the comparison is skipped and the current-year
        // date (possibly null) is used as is.
        Date target = DateTimeUtils.parseDate(currentYear + reserveTime,"yyyy年MM月d日 E HH:mm");
        // Picks whichever year puts the date nearer to now. For example, on 30 December a pick of
        // "1月2日 …" parses to about 362 days ago with the current year but 3 days ahead with the
        // next year, so the next-year date wins.
        String nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "年";
        Date nextTarget = DateTimeUtils.parseDate(nextYear + reserveTime,"yyyy年MM月d日 E HH:mm");
        long now = System.currentTimeMillis();
        if (target != null && nextTarget != null
                && Math.abs(nextTarget.getTime() - now) < Math.abs(target.getTime() - now)) {
            target = nextTarget;
        }
        String value = DateTimeUtils.getRelativeTimeText(new Date(),target);
        // Counts as past only when the relative text ends in "天前"; any other wording is accepted
        // as a future or near time.
        return (value.endsWith("天前"));
    }
}

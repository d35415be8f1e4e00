/*
 * Shows the details of one appointment and lets the user rate it. The `ReserveInfo` passed in by
 * the list page supplies the id for `loadDetail`. The reply fills the titled rows, which are built
 * from a string array, and caches the rating and evaluation text. Tapping row 7 opens a rating
 * dialog. It is editable and submits through `submitJudge` when no evaluation exists yet, and
 * read-only once one does. A successful submit stores the entered values, so the next open shows
 * them locked.
 */
package com.welravia.sem.module.service.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.service.adapter.AppointmentDetailAdapter;
import app.calmetec.request.VehicleRequestBase;
import app.vehicle.response.ReserveRecord;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.sem.module.service.model.ReserveInfo;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 4s预约 - 预约详情
 */
public class FourSMyAppointmentDetail extends VehicleRequestBase implements AdapterView.OnItemClickListener , View.OnClickListener{

    private ListView listView;
    private ArrayList<AppointmentDetailAdapter.AppointmentItem> details;
    private AppointmentDetailAdapter adapter;
    private ReserveInfo reserveInfo;
    private MessageDialog evaluateDialog;
    private RatingBar ratingBar;
    private EditText editContent;
    /**
     * Last known rating: taken from the detail reply or from the dialog after a successful submit,
     * and preloaded into the dialog's bar.
     */
    private float rating;
    /**
     * Saved evaluation text; null means not yet evaluated, which makes the dialog editable.
     */
    private String evaluation;
    private String TAG = FourSMyAppointmentDetail.class.getName();

    @Override
    public int getLayoutId() {
        // Reuses the list page's layout, which only needs to provide the `listView` id used here.
        return R.layout.page_service_four_s_my_appointment;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout mHeaderLayout) {
        mHeaderLayout.setTitle(R.string.my_appointment_detail);
        mHeaderLayout.setBackActivity(getPageActivity());
        mHeaderLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        details = new ArrayList<>();
        String[] values = getResources().getStringArray(R.array.appointment_detail_value);

        // One row per title in the array, and the detail reply writes rows 0 through 7. The array
        // therefore needs at least eight entries.
        for (int i = 0; i < values.length; i++) {
            AppointmentDetailAdapter.AppointmentItem item = new AppointmentDetailAdapter.AppointmentItem();
            item.title = values[i];
            // Row 7 holds the evaluation and is the only row drawn with an arrow, matching the
            // only tappable case in `onItemClick`.
            if (i == 7) {
                item.showArrow = true;
            }
            details.add(item);
        }
        adapter = new AppointmentDetailAdapter(getPageContext(),details);
        listView.setAdapter(adapter);
        // The object put in by `FourSMyAppointment` under the same key; its id drives the detail
        // request.
        reserveInfo = getIntentObject(getIntent(), Constants.KEY_PARAM, ReserveInfo.class);
        loadDetail(reserveInfo.getReserveId());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (position) {
            case 7:
                // Opens only when an evaluation already exists, to view it, or when the status
                // string equals "已进场". Otherwise the tap is ignored.
                if (evaluation != null || "已进场".equals(reserveInfo.getReserveStatus())) {
                    showEvaluateDialog(adapter.getItem(position).title);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);

        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHUNegW/Pi4oWNNzkRSs13uGFk/VyK7kMkg==")) {
            ReserveRecord record = JsonUtils.fromJsonOrNull(response.toJsonString(), ReserveRecord.class);
            details.get(0).content = record.getUserName();
            details.get(1).content = record.getTel();
            details.get(2).content = record.getMileage();
            details.get(3).content = record.getReserveDate();
            details.get(4).content = record.getReserveBusinessName();
            details.get(5).content = record.getCost();
            details.get(6).content = record.getReserveStatus();
            // Row 7 shows the evaluation level as sent; the same string is parsed to a float below
            // when present.
            details.get(7).content = record.getEvaluationLevel();
            adapter.notifyDataSetChanged();

            if (record.getEvaluationLevel() != null) {
                // `Float.parseFloat` throws on a non-numeric level; a null level leaves the
                // previous `rating` untouched.
                rating = Float.parseFloat(record.getEvaluationLevel());
            }
            evaluation = record.getEvaluationDetail();
        } else if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHd75NSo2v7iAk5vfwfti8e7nyV6KqnG9Cw==")) {
            // Reads the views of the most recently shown dialog, since `showEvaluateDialog`
            // replaces these fields on each open.
            rating = ratingBar.getRating();
            // After this, `evaluation` is non-null, even if the text was empty, so later opens go
            // to the read-only branch.
            evaluation = editContent.getText().toString();
            evaluateDialog.dismiss();
            AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
        }
    }

    private void showEvaluateDialog(String title) {
        MessageDialog.Builder builder = AlertUtils.createDialog(getPageActivity());
        builder.setTitle(title);
        View view = LayoutInflater.from(getPageActivity()).inflate(R.layout.page_service_four_s_evaluate, null);
        // Fresh views are inflated per open and kept in fields so the submit reply can read what
        // the user entered.
        ratingBar = view.findViewById(R.id.rating_bar);
        editContent = view.findViewById(R.id.edit_content);
        builder.setCustomView(view);
        builder.setNegativeVisible(false);
        if (evaluation == null) {
            ratingBar.setRating(rating);
            editContent.setText("");
            ratingBar.setEnabled(true);
            editContent.setEnabled(true);

            builder.setPositiveButton(getResources().getString(R.string.submit_evaluation), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating is sent with one decimal place; for example, a bar at 4.5 stars
                    // is sent as "4.5".
                    submitJudge(reserveInfo.getReserveId(),reserveInfo.getReserveBusinessId(), String.format("%.1f" , ratingBar.getRating()), editContent.getText().toString());
                }
            });
        } else {
            ratingBar.setRating(rating);
            editContent.setText(evaluation);
            ratingBar.setEnabled(false);
            editContent.setEnabled(false);
            // Read-only mode hides both buttons, since the negative one was already hidden above.
            builder.setPositiveVisible(false);
        }
        evaluateDialog = builder.create();
        evaluateDialog.show();
    }

}

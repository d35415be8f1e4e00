/*
 * Form that activates the vehicle network service by sending the owner's identity number, VIN,
 * name, engine number and two identity-card photos. initView binds the views, builds the shared
 * alert dialog and wires the listeners, and it also shows the driving-licence rows for user type
 * "4"; initData then fills the text fields from the cached user. Each photo view opens
 * AllPhotoList with request code 0 and a type extra of 1 or 2, and onActivityResult loads the
 * returned path into the matching view. The activate button checks the fields in turn, shows a
 * progress dialog and calls the inherited submitUserInfo. onSuccess stores the new tid and token
 * and returns the car data to the caller once the success dialog is cancelled.
 */
package com.welravia.sem.module.personal.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.user.model.UserInfo;
import app.account.UserInfoService;

import com.bumptech.glide.Glide;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.BitmapUtil;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.StringValidator;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.dialog.TipDialog;
import com.welravia.sem.common.view.AllPhotoList;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.io.File;

import org.json.JSONObject;

public class PagePersonalDetailEditCarNet extends UserInfoService {
    private EditText ownerInput, idNumberInput, vinInput, engineNumberInput;
    private ImageView firstFaceImage, secondFaceImage;
    private Button activateButton;
    /**
     * Read from the cached user in initView; the value "4" turns on the driving-licence views.
     */
    private String userType;
    /**
     * Created only when activation is submitted, and dismissed in both onSuccess and onError.
     */
    ProgressDialog loadingDialog;
    /**
     * Single dialog, built in initView, used for validation messages, server errors and the
     * success message. It must exist before any callback uses it.
     */
    TipDialog alertDialog;

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_detail_car_net_edit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Both photo pickers share request code 0; the "type" extra in the result tells the
            // front photo (1) from the back photo (2).
            if (requestCode == 0) {
                int type = data.getIntExtra("type", 0);
                String path = data.getStringExtra("path");
                ImageView imageView = null;
                if (type == 1) {
                    imageView = firstFaceImage;
                }
                if (type == 2) {
                    imageView = secondFaceImage;
                }
                File file = new File(path);
                // The image is loaded only when the returned path points to an existing file.
                if (file.exists()) {
                    Glide.with(this).load(path).into(imageView);
                }
            }
        }
    }

    @Override
    public void initHeader(Bundle arg0, HeaderLayout layout) {
        layout.bindActivity(getPageActivity());
        layout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        layout.setTitle(R.string.personal_detail_authentication);
    }

    @Override
    public void onError(CommandRequest request, ApiResponse error) {
        super.onError(request, error);
        AlertUtils.dismissDialog(loadingDialog);
        alertDialog.setContent(error.getErrorMessage());
        alertDialog.show();
    }

    @Override
    public void initData(Bundle data) {
        String userStr = PreferenceUtils.getString("user_login", "");
        UserInfo user = new Gson().fromJson(userStr, UserInfo.class);

        ownerInput.setText(user.getUserName());
        idNumberInput.setText(user.getIdno());
        vinInput.setText(user.getVin());
        engineNumberInput.setText(user.getEngineNum());
    }

    @Override
    public void initView(Bundle data) {
        // Pan mode moves the window so the focused field stays above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ownerInput = (EditText) findViewById(R.id.personal_detail_user);
        idNumberInput = (EditText) findViewById(R.id.personal_detail_idno);
        vinInput = (EditText) findViewById(R.id.personal_detail_vin);
        engineNumberInput = (EditText) findViewById(R.id.eng_number);
        firstFaceImage = (ImageView) findViewById(R.id.firstface);
        secondFaceImage = (ImageView) findViewById(R.id.secondface);
        activateButton = (Button) findViewById(R.id.activeuser);
        alertDialog = new TipDialog(this);
        alertDialog.setContentLayout(R.layout.back_alert_view);
        alertDialog.attachActivity(getPageActivity());

        firstFaceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), AllPhotoList.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
            }
        });

        secondFaceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), AllPhotoList.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 0);
            }
        });

        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: identity number present, its format, VIN, name,
                // engine number, front photo, back photo. Each failure shows its message in the
                // alert dialog and stops.
                if (TextUtils.isEmpty(idNumberInput.getText().toString())) {
                    alertDialog.setContent("身份证号不能为空");
                    alertDialog.show();
                    return;
                } else if (!StringValidator.isValidIdCard(idNumberInput.getText().toString())) {
                    alertDialog.setContent("请填写正确的身份证号码");
                    alertDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(vinInput.getText().toString())) {
                    alertDialog.setContent("vin不能为空");
                    alertDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(ownerInput.getText().toString())) {
                    alertDialog.setContent("姓名不能为空");
                    alertDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(engineNumberInput.getText().toString())) {
                    alertDialog.setContent("发动机号不能为空");
                    alertDialog.show();
                    return;
                }
                // The check relies on the image view having no drawable until a picked photo has
                // been loaded into it.
                if (firstFaceImage.getDrawable() == null) {
                    alertDialog.setContent("请增加身份证正面照");
                    alertDialog.show();
                    return;
                }
                if (secondFaceImage.getDrawable() == null) {
                    alertDialog.setContent("请增加身份证反面照");
                    alertDialog.show();
                    return;
                }
                loadingDialog = AlertUtils.showDialog(PagePersonalDetailEditCarNet.this);

                // A missing tid or token is passed on as null.
                String tid = PreferenceUtils.getString("tid", null);
                String token = PreferenceUtils.getString("token", null);
                // The photo bytes come from the drawables now shown in the image views, not from
                // the picked files.
                byte[] firstFacePic = BitmapUtil.bitmapToBytes(BitmapUtil.drawableToBitmap(firstFaceImage.getDrawable()), true);
                byte[] secondFacePic = BitmapUtil.bitmapToBytes(BitmapUtil.drawableToBitmap(secondFaceImage.getDrawable()), true);
                submitUserInfo(tid, token, idNumberInput.getText().toString(), vinInput.getText().toString(), ownerInput.getText().toString(), engineNumberInput.getText().toString(), firstFacePic, secondFacePic);
            }
        });


        // The cached user is parsed again here because initView needs userType before initData
        // runs.
        String userStr = PreferenceUtils.getString("user_login", "");
        UserInfo user = new Gson().fromJson(userStr, UserInfo.class);
        userType = user.getUserType();

        if (userType.equals("4")) {
            findViewById(R.id.drive_lic_line).setVisibility(View.VISIBLE);
            findViewById(R.id.drive_lic_label).setVisibility(View.VISIBLE);
            findViewById(R.id.drive_lic_pics).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(CommandRequest request, ApiResponse response) {
        super.onSuccess(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        // Only status "ok" counts as success; any other status shows the response's error message
        // in the alert dialog.
        if (response.getStatus().equals("ok")) {
            final JSONObject json = response.getJson();
            // The tid and token returned by the server replace the stored ones; a missing key is
            // stored as an empty string.
            PreferenceUtils.putString("tid", json.optString("tid", ""));
            PreferenceUtils.putString("token", json.optString("token", ""));
            alertDialog.setContent("车联网激活成功");
            // The result is returned and the page finished only when the success dialog is
            // cancelled, not when it is first shown.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The launching intent is reused as the result, so its original extras go back
                    // too, with "type" set to 5 and the car fields added.
                    getIntent().putExtra("type", 5);
                    getIntent().putExtra("car_type", json.optString("car_type", ""));
                    getIntent().putExtra("car_number", json.optString("car_number", ""));
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            });
            alertDialog.show();
        } else {
            alertDialog.setContent(response.getErrorMessage());
            alertDialog.show();
        }
    }
}

/*
 * Registration form that collects a vehicle's VIN, engine number, 3G number and distributor, plus
 * the owner's name and ID number, then passes them to PageLoginCaptcha with page code 2. One
 * TextWatcher on the VIN and engine fields calls bindVehicle whenever they are 17 and 7 characters
 * long, and a successful response fills the read-only 3G field. The distributor is picked on
 * PageDistributor, which is started for a result; its code is kept in distributorCode.
 * submitRegistration checks the fields in order and stops at the first problem.
 */
package com.welravia.sem.module.login.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.core.business.IdCardValidator;
import user.login.IdentityBaseActivity;
import app.user.model.NetworkInfo;
import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.google.gson.Gson;
import com.zq.iov.R;

public class PageUserRegister4Clw extends IdentityBaseActivity implements
        View.OnClickListener, DrawableRightEditText.OnDrawableRightClickListener,
        TextWatcher {
    private DrawableRightEditText vinEdit, engineEdit, vehicle3gEdit, userNameEdit, idNoEdit;
    private TextView errorText, nextText, distributorText;

    /**
     * Set only from PageDistributor's result; it stays null until a distributor is picked, and
     * submitRegistration rejects it while it is null or empty.
     */
    private String distributorCode;
    /**
     * The last bind result, parsed from the response JSON; only its 3G number is used.
     */
    private NetworkInfo response;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(R.string.register_4clw);
        header.showLeftButton();
        header.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each check shows its message and returns, so only the first problem in field order is
     * reported. The empty checks use the untrimmed text, so a field holding only spaces passes
     * here but is then sent trimmed, as an empty string.
     */
    private void submitRegistration() {


        if (vinEdit.getText().toString().equals("")) {
            errorText.setText(R.string.error_vin);
            return;
        }

        if (engineEdit.getText().toString().equals("")) {
            errorText.setText(R.string.error_eng);
            return;
        }

        if (vehicle3gEdit.getText().toString().equals("")) {
            errorText.setText(R.string.error_3g);
            return;
        }

        if (distributorCode == null || distributorCode.equals("")) {
            errorText.setText(R.string.error_distributor);
            return;
        }

        if (userNameEdit.getText().toString().equals("")) {
            errorText.setText(R.string.error_name);
            return;
        }

        String idNo = idNoEdit.getText().toString();
        validateIdCard(idNo);
        // The label shows IdCardValidator.check's message; an empty result means the ID passed and
        // also clears any earlier error.
        String error = IdCardValidator.check(idNo);
        errorText.setText(error);
        if (error.length() > 0) {
            return;
        }

        // The values are trimmed and passed under fixed extra keys; the distributor code is sent
        // as PageDistributor returned it.
        Intent intent = new Intent(getPageActivity(), PageLoginCaptcha.class);
        intent.putExtra(Constants.KEY_PAGE_CODE, 2);
        intent.putExtra("VIN", vinEdit.getText().toString().trim());
        intent.putExtra("Eng", engineEdit.getText().toString().trim());
        intent.putExtra("Vehicle3g", vehicle3gEdit.getText().toString().trim());
        intent.putExtra("Distributor", distributorCode);
        intent.putExtra("UserName", userNameEdit.getText().toString().trim());
        intent.putExtra("DetailIdno", idNoEdit.getText().toString().trim());
        startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_login_select;
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        super.onRequestFailed(request, response);
        // Every failure shows a toast; for this command the message is also written to the error
        // label.
        AlertUtils.showShortToast(getPageActivity(),response.getErrorMessage());
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZikZ3ipQ4YJP/+mx2XKUp+2yM2NPE03oA==")) {
            errorText.setText(response.getErrorMessage());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The same watcher serves both fields, so onTextChanged checks both lengths whichever
        // field changed.
        vinEdit.addTextChangedListener(this);
        engineEdit.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the value under key "1" is kept as the code sent on submit,
        // while the value under key "3" is only displayed.
        if (resultCode == -1) {
            Bundle bundle = data.getExtras();
            distributorCode = bundle.getString("1");
            String distributorName = bundle.getString("3");
            distributorText.setText(distributorName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                submitRegistration();
                break;
            case R.id.group_distributor:
                Intent intent = new Intent();
                intent.setClass(this, PageDistributor.class);
                // Request code 2 is not checked in onActivityResult, so any OK result is treated
                // as a distributor choice.
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        vinEdit = (DrawableRightEditText) findViewById(R.id.et_vin);
        engineEdit = (DrawableRightEditText) findViewById(R.id.et_eng);
        vehicle3gEdit = (DrawableRightEditText) findViewById(R.id.et_vehicle_3g);
        distributorText = (TextView) findViewById(R.id.et_distributor);
        userNameEdit = (DrawableRightEditText) findViewById(R.id.et_user_name);
        idNoEdit = (DrawableRightEditText) findViewById(R.id.et_detail_idno);
        nextText = (TextView) findViewById(R.id.tv_next);
        errorText = (TextView) findViewById(R.id.tv_error);
        findViewById(R.id.group_distributor).setOnClickListener(this);
        nextText.setOnClickListener(this);
        vinEdit.setOnDrawableRightClickListener(this);
        userNameEdit.setOnDrawableRightClickListener(this);
        // The 3G and distributor fields are disabled, so only the bind response and the
        // distributor picker can fill them.
        vehicle3gEdit.setFocusable(false);
        vehicle3gEdit.setEnabled(false);
        distributorText.setFocusable(false);
        distributorText.setEnabled(false);

    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHZikZ3ipQ4YJP/+mx2XKUp+2yM2NPE03oA==")) {
            // The response is converted to JSON and parsed into NetworkInfo; the 3G number is
            // shown through its toString().
            this.response = new Gson().fromJson(response.toJsonString(), NetworkInfo.class);
            vehicle3gEdit.setText(this.response.getThreeGNum().toString());
        }
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText view) {
        switch (view.getId()) {
            case R.id.et_vin:
                vinEdit.setText("");
                break;
            case R.id.et_user_name:
                userNameEdit.setText("");
                break;
            case R.id.et_detail_idno:
                idNoEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, with a 17-character VIN, typing the seventh engine character calls
        // bindVehicle, and so does every later edit that keeps both lengths. Typing an eighth
        // character clears the 3G field and the error label.
        if (vinEdit.length() == 17 && engineEdit.getText().toString().length() == 7) {
            bindVehicle(vinEdit.getText().toString(), engineEdit.getText().toString());
        } else {
            vehicle3gEdit.setText("");
            errorText.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}

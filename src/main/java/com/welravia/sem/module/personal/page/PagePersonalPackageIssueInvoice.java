/*
 * Collects invoice details and submits them through the inherited requestInvoice call. onCreate2
 * binds the three text inputs, the type spinner and the button, and prepares a tip dialog. The
 * button runs submit, which checks each text input and then shows a loading dialog before sending
 * the request. The request callbacks dismiss that loading dialog. For the invoice command they
 * either confirm success and close with RESULT_OK, or offer a choice between leaving and
 * submitting again. Because submit reads the views and tipDialog, onCreate2 must have run before
 * any submit.
 */
package com.welravia.sem.module.personal.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.PackageOrderService;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.dialog.TipDialog;
import com.zq.iov.R;

/** 开发票页面 */
public class PagePersonalPackageIssueInvoice extends PackageOrderService {

    private Button issueButton;
    private EditText titleInput, nameInput, addressInput;
    private Spinner typeSpinner;
    /**
     * Built anew on every invoice failure and kept here so that the dialog's own button listeners
     * can dismiss it.
     */
    private MessageDialog alertDialog;
    /**
     * Set by submit and dismissed in both request callbacks, so the loading indicator is taken
     * down whether the request succeeds or fails.
     */
    private ProgressDialog loadingDialog;
    private TipDialog tipDialog;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.bindActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_package_buy_issue_invoice);
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Dismissed before the command check, so a failure of any command closes the loading
        // dialog.
        AlertUtils.dismissDialog(loadingDialog);
        if (request.getCommand().equals(invoicePath)) {
            MessageDialog.Builder builder = AlertUtils.createDialog(this.getPageActivity());
            builder.setMessage(response.getErrorMessage());
            builder.setPositiveButton("返回", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Leaving after a failed invoice still reports RESULT_OK to the calling page.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.setNegativeButton("重开发票", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Reruns validation on whatever the fields hold now and sends a new request,
                    // replacing loadingDialog.
                    submit();
                }
            });
            builder.setNegativeVisible(true);
            builder.setPositiveVisible(true);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        issueButton = (Button) findViewById(R.id.issueInvoice);
        titleInput = (EditText) findViewById(R.id.invoice_title);
        nameInput = (EditText) findViewById(R.id.invoice_name);
        addressInput = (EditText) findViewById(R.id.invoice_address);
        typeSpinner = (Spinner) findViewById(R.id.invoice_type);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Recolours the selected item's view white on each choice; the view is cast to
            // TextView, so the spinner's item layout has to be a TextView.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        issueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        tipDialog = new TipDialog(this);
        tipDialog.setContentLayout(R.layout.back_alert_view);// 自定义提示对话框的主布局
        tipDialog.attachActivity(this.getPageActivity());
    }

    private void submit() {
        // Checks run in the order title, name, address, and only the first empty field is
        // reported. Nothing is sent until all three have text. A field holding only spaces counts
        // as filled, since TextUtils.isEmpty tests length only.
        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            tipDialog.setContent("抬头不能为空");
            tipDialog.show();
            return;
        }
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            tipDialog.setContent("姓名不能为空");
            tipDialog.show();
            return;
        }
        if (TextUtils.isEmpty(addressInput.getText().toString())) {
            tipDialog.setContent("地址不能为空");
            tipDialog.show();
            return;
        }

        loadingDialog = AlertUtils.showDialog(getPageActivity());
        // Arguments go in the order name, title, address, type, which differs from the validation
        // order; the type is the spinner's selected item as text.
        requestInvoice(nameInput.getText().toString(), titleInput.getText().toString(), addressInput
                .getText().toString(), typeSpinner.getSelectedItem().toString());
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        // Both the command and an ok status must match. Any other success, including an invoice
        // reply with a different status, only dismisses the loading dialog.
        if (request.getCommand().equals(invoicePath)
                && response.getStatus().equals("ok")) {
            tipDialog.setContent("发票开具成功");
            tipDialog.showWithListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_pay_issue_invoice;
    }
}

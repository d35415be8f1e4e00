/*
 * Builds a message dialog with up to two buttons, holding its settings in fields until the views
 * exist and applying them on each show. The nested Builder writes title, message, button texts,
 * listeners, visibility flags, the loading flag and an optional custom view straight into a
 * private dialog instance, and create returns that same instance. On first display the framework
 * runs onCreate to inflate the layout and find the views, and applyState then copies the held
 * fields onto them. The mode picks which input field is used, so setMode should come before show,
 * and consumeInput and focusInput work on whichever field the mode selects.
 */
package com.welravia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.main.R2;

import com.welravia.common.view.extend.PasswordVisibleView;

public class MessageDialog2 extends Dialog {
    private String title;
    private String message,positiveText,negativeText;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    private EditText codeEdit;
    private PasswordVisibleView passwordEdit;

    private ProgressBar progressBar;
    private View customView;
    /**
     * Only looks up views and applies nothing, because applyState runs from show after this has
     * completed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.base_dialog);
        contentLayout = findViewById(R2.id.fl_dialog_content);
        titleView = findViewById(R2.id.tv_title);
        progressBar = findViewById(R2.id.pb_loading);
        messageView = findViewById(R2.id.tv_msg);
        codeEdit = findViewById(R2.id.et_code);
        passwordEdit = findViewById(R2.id.et_code_password);
        positiveButton = findViewById(R2.id.btn_positive);
        negativeButton = findViewById(R2.id.btn_negative);
        buttonGroup = findViewById(R2.id.group_btn);
    }

    @Override
    public void show() {
        // super.show must come first: the framework calls onCreate during the first show, and
        // until then every view field is null, so applyState would fail.
        super.show();
        applyState(this);
    }

    /**
     * Private, so instances come only from Builder, always with the MyDialog style.
     */
    private MessageDialog2(Context context) {
        super(context, R2.style.MyDialog);
    }

    private FrameLayout contentLayout;
    private ViewGroup buttonGroup;
    /**
     * Default action for both buttons: cancel the dialog, which also fires any listener set
     * through setOnCancelListener.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };
    /**
     * Both start as cancelListener, so a button shown without a listener of its own still closes
     * the dialog.
     */
    private View.OnClickListener positiveListener = cancelListener, negativeListener = cancelListener;
    /**
     * The defaults give a single positive button; setNegativeButton turns the negative one on.
     */
    private boolean loading = false,positiveVisible=true,negativeVisible=false;

    /* 输入方式 */
    public static final int MODE_TEXT = 0;
    public static final int MODE_PASSWORD = 1;
    /**
     * Picks the field getInputView returns; any value other than MODE_PASSWORD behaves as
     * MODE_TEXT.
     */
    private int mode = MODE_TEXT;
    public int getMode() {
        return mode;
    }

    /**
     * Not a plain getter: each call hides the field the mode does not choose and returns the
     * chosen one without changing its visibility.
     */
    public EditText getInputView() {
        if (mode == MODE_PASSWORD) {
            codeEdit.setVisibility(View.GONE);
            return passwordEdit;
        }else{
            passwordEdit.setVisibility(View.GONE);
            return codeEdit;
        }
    }

    /**
     * Takes the dialog as a parameter but also reads loading and buttonGroup from this; they are
     * the same object because show passes this.
     */
    private void applyState(MessageDialog2 dialog) {
        // An empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(dialog.title)) {
            dialog.titleView.setText(dialog.title);
        }

        // code
        getInputView().setVisibility(View.VISIBLE);


        // message
        if (dialog.customView != null) {
            // Adds the custom view only if contentLayout is not already its parent, so a second
            // show does not add it twice.
            if (dialog.customView.getParent() != dialog.contentLayout) {
                dialog.contentLayout.addView(dialog.customView);
            }
            // A custom view replaces both the message and the progress bar, and the loading flag
            // is ignored in this branch.
            dialog.progressBar.setVisibility(View.GONE);
            dialog.messageView.setVisibility(View.GONE);
        }else {
            if (!TextUtils.isEmpty(dialog.message)) {
                dialog.messageView.setText(dialog.message);
                dialog.messageView.setVisibility(View.VISIBLE);
            } else {
                dialog.messageView.setVisibility(View.GONE);
            }
            // Loading hides both buttons; the branches below only set listeners and text, never
            // visibility back to VISIBLE, so the buttons stay hidden while buttonGroup is still
            // shown if either flag is true.
            if(loading){
                dialog.progressBar.setVisibility(View.VISIBLE);
                dialog.positiveButton.setVisibility(View.GONE);
                dialog.negativeButton.setVisibility(View.GONE);
            }

        }
        // Negative
        if (!dialog.negativeVisible) {
            dialog.negativeButton.setVisibility(View.GONE);
            // With no negative button the positive one takes the selector_common_button_610
            // background; the positive branch does the same for the negative button, so a lone
            // button gets that look.
            dialog.positiveButton.setBackgroundResource(R2.drawable.selector_common_button_610);
        }else {
            dialog.negativeButton.setOnClickListener(dialog.negativeListener);
            if (!TextUtils.isEmpty(dialog.negativeText)) {
                dialog.negativeButton.setText(dialog.negativeText);
            }
        }

        // Positive
        if (!dialog.positiveVisible) {
            dialog.positiveButton.setVisibility(View.GONE);
            dialog.negativeButton.setBackgroundResource(R2.drawable.selector_common_button_610);

        }else {
            dialog.positiveButton.setOnClickListener(dialog.positiveListener);
            if (!TextUtils.isEmpty(dialog.positiveText)) {
                dialog.positiveButton.setText(dialog.positiveText);
            }
        }

        // Hides the whole row only when both flags are false; positiveVisible=false with
        // negativeVisible=true keeps the row with one button.
        if(!dialog.positiveVisible&&!dialog.negativeVisible){
            buttonGroup.setVisibility(View.GONE);
        }else{
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the current field's text and then clears it, so a second call straight after returns
     * an empty string.
     */
    public String consumeInput() {
        String value = getInputView().getText().toString();
        getInputView().setText("");
        return value;
    }

    public void focusInput() {
        getInputView().requestFocus();
        getInputView().requestFocusFromTouch();
    }

    /**
     * Takes effect at the next getInputView call; after show it changes which field consumeInput
     * reads, but the new field is made visible only when show runs again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Each setter writes straight into the dialog held here and returns the Builder for chaining.
     */
    public static class Builder {

        private MessageDialog2 dialog;

        public Builder(Context context) {
            dialog = new MessageDialog2(context);
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setPositiveVisible(boolean positiveVisible) {
            dialog.positiveVisible = positiveVisible;
            return this;
        }

        public Builder setLoading(boolean loading) {
            dialog.loading = loading;
            return this;
        }

        /**
         * Also switches the negative button on; a later setNegativeVisible(false) can still hide
         * it.
         */
        public Builder setNegativeButton(View.OnClickListener listener) {
            dialog.negativeListener = listener;
            dialog.negativeVisible = true;
            return this;
        }

        /**
         * Leaves positiveVisible as it is; it defaults to true, so the button shows unless
         * setPositiveVisible(false) was called.
         */
        public Builder setPositiveButton(View.OnClickListener listener) {
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }
        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            dialog.negativeVisible = true;
            return this;
        }

        public Builder setNegativeVisible(boolean negativeVisible) {
            dialog.negativeVisible = negativeVisible;
            return this;
        }

        public Builder setCustomView(View customView) {
            dialog.customView = customView;
            return this;
        }

        /**
         * Cancelable and the listeners below are set on the dialog at once instead of waiting for
         * show.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Returns the same instance on every call, so two create calls give one dialog.
         */
        public MessageDialog2 create() {
            return dialog;
        }

    }

}

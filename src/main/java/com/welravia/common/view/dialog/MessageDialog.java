/*
 * Dialog built through its nested Builder, which writes text, custom view, listeners and
 * visibility flags into a private instance that create returns. Views are looked up in onCreate
 * and the stored settings are applied in show, after super.show, because the views exist only once
 * the dialog has been created. Unset button listeners cancel the dialog; the positive button is
 * shown, while the negative one stays hidden until a negative listener or button is set or it is
 * made visible.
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.main.R2;

public class MessageDialog extends Dialog {

    private Button negativeButton, positiveButton;

    private ViewGroup buttonGroup;

    private FrameLayout contentContainer;

    private ProgressBar progressBar;

    private TextView titleView, messageView;

    private View dividerView;

    private String title, message;

    private String negativeText, positiveText;

    /**
     * The chained assignment in the last declarator sets both positiveListener and
     * negativeListener to cancelClickListener; it works because cancelClickListener is initialised
     * earlier in the same declaration.
     */
    private View.OnClickListener positiveListener, cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            cancel();
        }
    }, negativeListener = positiveListener = cancelClickListener;

    private View customView;

    private boolean showProgress = false, showPositive = true, showNegative = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.base_dialog);
        contentContainer = (FrameLayout) findViewById(R2.id.fl_dialog_content);
        titleView = (TextView) findViewById(R2.id.tv_title);
        progressBar = (ProgressBar) findViewById(R2.id.pb_loading);
        messageView = (TextView) findViewById(R2.id.tv_msg);
        positiveButton = (Button) findViewById(R2.id.btn_positive);
        negativeButton = (Button) findViewById(R2.id.btn_negative);
        buttonGroup = (ViewGroup) findViewById(R2.id.group_btn);
        dividerView = findViewById(R2.id.divider);
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views are found before applyConfig
        // uses them.
        super.show();
        applyConfig(this);
    }

    private MessageDialog (Context context) {
        super(context, R2.style.MyDialog);
    }

    /**
     * Uses views found in onCreate, so it works only after the dialog's first show.
     */
    public void hideTitle(){
        dividerView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    public static class Builder {

        private MessageDialog dialog;

        /**
         * Each Builder makes one dialog up front; setters write straight into it and create
         * returns it, so the Builder cannot make a second dialog.
         */
        public Builder(Context context) {
            dialog = new MessageDialog(context);
        }

        public Builder setCustomView(View layout) {
            dialog.customView = layout;
            return this;
        }
        public Builder setMessage (String message) {
            dialog.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setPositiveVisible(boolean visible) {
            dialog.showPositive = visible;
            return this;
        }

        public Builder setProgressVisible(boolean visible) {
            dialog.showProgress = visible;
            return this;
        }

        public Builder setNegativeVisible(boolean visible) {
            dialog.showNegative = visible;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            dialog.setCancelable(flag);
            return this;
        }

        /**
         * Also turns the negative button on; since flags are read at show, a later
         * setNegativeVisible(false) still hides it.
         */
        public Builder setNegativeListener(View.OnClickListener listener) {
            dialog.negativeListener = listener;
            dialog.showNegative = true;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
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
            dialog.showNegative = true;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public MessageDialog create() {
            return dialog;
        }
    }

    /**
     * Runs on every show; views set to GONE here are never made visible again, except the message
     * view, progress bar and button group.
     */
    private void applyConfig(MessageDialog dialog) {
        if (!TextUtils.isEmpty(dialog.title)) {
            dialog.titleView.setText(dialog.title);
        }
        if (dialog.customView != null) {
            // Adds the custom view only once; on later shows it already sits in the container. A
            // view with another parent would make addView throw.
            if (dialog.customView.getParent() != dialog.contentContainer) {
                dialog.contentContainer.addView(dialog.customView);
            }
            dialog.progressBar.setVisibility(View.GONE);
            dialog.messageView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(dialog.message)) {
                dialog.messageView.setText(dialog.message);
                dialog.messageView.setVisibility(View.VISIBLE);
            }
            // Both buttons are hidden, but the group stays visible while showPositive or
            // showNegative is true, as it is by default.
            if (showProgress) {
                dialog.progressBar.setVisibility(View.VISIBLE);
                dialog.positiveButton.setVisibility(View.GONE);
                dialog.negativeButton.setVisibility(View.GONE);
            }
        }
        if (!showNegative) {
            dialog.negativeButton.setVisibility(View.GONE);
            // With only one button shown, it gets the selector_common_button_610 background in
            // place of its layout one.
            dialog.positiveButton.setBackgroundResource(R2.drawable.selector_common_button_610);
        } else {
            dialog.negativeButton.setOnClickListener(negativeListener);
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.negativeButton.setText(negativeText);
            }
        }
        if (!showPositive) {
            dialog.positiveButton.setVisibility(View.GONE);
            dialog.negativeButton.setBackgroundResource(R2.drawable.selector_common_button_610);
        } else {
            dialog.positiveButton.setOnClickListener(positiveListener);
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.positiveButton.setText(positiveText);
            }
        }
        if (!showPositive && !showNegative) {
            buttonGroup.setVisibility(View.GONE);
        } else {
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }

}

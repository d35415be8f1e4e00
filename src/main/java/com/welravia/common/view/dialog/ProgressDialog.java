/*
 * Shows a dialog with no title bar and a transparent background that holds a loading progress bar.
 * Every constructor runs the same setup in initView, so the layout exists as soon as the object is
 * built.
 */
package com.welravia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.main.R2;

import com.welravia.common.view.loading.LoadingView;

public class ProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private ImageView iconView;
    private LoadingView loadingView;

    public ProgressDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Order matters: requestWindowFeature has to come before setContentView, because Android
     * rejects window features once content is set.
     */
    private void initView(Context context) {
        //dialog 自定义布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it; the back key can still cancel it unless the
        // dialog is made non-cancelable.
        setCanceledOnTouchOutside(false);
        // 透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R2.color.transparent)));
        setContentView(R2.layout.progress_dialog);
        progressBar = (ProgressBar)findViewById(R2.id.progress_loading);
        // The indeterminate drawable is replaced with loading_6 only on API 23 and above; older
        // versions keep the one from the layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = context.getApplicationContext().getResources().getDrawable(R2.drawable.loading_6);
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    public ProgressDialog(Context context, int style) {
        super(context, style);
        initView(context);
    }

    protected ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    @Override
    public void show() {
        super.show();
    }
}

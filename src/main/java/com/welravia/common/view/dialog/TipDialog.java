/*
 * Shows a tip dialog whose layout the caller chooses, with a confirm view that runs an optional
 * listener and then cancels the dialog. Calls are expected in this order: setContentLayout, then
 * attachActivity, which needs the iknow view to exist, then showWithListener. setContent can be
 * called at any point after the layout is set.
 */
package com.welravia.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.main.R2;

public class TipDialog extends Dialog {

    public TipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    /**
     * 设置主内容页面
     * @param contentId
     */
    public void setContentLayout(int contentId){
        /*
         去除标题
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature just above has to run before this call.
        setContentView(contentId);
        /*
         * 触摸Dialog边缘不可退出
         */
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        /*
         * 模糊背景
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        lp.dimAmount = 0.5f;
    }

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);


    }

    public TipDialog(Context context) {
        // Uses the MyDialog style; the other constructors pass their arguments to Dialog
        // unchanged.
        super(context, R2.style.MyDialog);

    }

    /**
     * Does nothing if the layout has no view with id content.
     */
    public void setContent(String content){
        TextView textView = (TextView) findViewById(R2.id.content);
        if(textView!=null){
            textView.setText(content);
        }
    }

    private View.OnClickListener confirmListener = null;
    /**
     * The listener is stored after show, but the confirm handler reads it only when clicked.
     */
    public void showWithListener(View.OnClickListener listener){
        show();
        this.confirmListener = listener;
    }

    /**
     * Must follow setContentLayout: the layout needs a TextView with id iknow, whose handler calls
     * confirmListener if one is set and then cancels the dialog.
     */
    public void attachActivity(Activity activity){
        setOwnerActivity(activity);
        ((TextView)findViewById(R2.id.iknow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                cancel();
            }
        });
    }
}

/*
 * Password field whose right-hand icon toggles the text between hidden and shown: every
 * constructor path ends in the three-argument one, which starts hidden and makes the view its own
 * icon-click listener. Each click flips the input type and swaps the icon, using the same drawable
 * for normal, pressed and disabled states.
 */
package com.welravia.common.view.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;

import app.main.R2;

import com.welravia.common.view.DrawableRightEditText;

public class PasswordVisibleView extends DrawableRightEditText implements DrawableRightEditText.OnDrawableRightClickListener {

    /**
     * Field initialisers run after the superclass constructor but before this constructor's body,
     * so both icons exist when setShowPassword(false) runs there.
     */
    private Drawable showDrawable = getResources().getDrawable(R2.mipmap.password_show);

    private Drawable hiddenDrawable = getResources().getDrawable(R2.mipmap.password_hidden);

    public PasswordVisibleView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordVisibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShowPassword(false);
        setOnDrawableRightClickListener(this);
    }

    public PasswordVisibleView(Context context) {
        this(context, null);
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText v) {
        // The selection is saved and restored around the input type change so the cursor stays
        // where it was.
        int begin = getSelectionStart();
        int end = getSelectionEnd();
        // Any type but exactly visible password counts as hidden, so an input type set from
        // outside switches to visible on the next click.
        if (getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            setShowPassword(true);
        } else {
            setShowPassword(false);
        }
        setSelection(begin, end);
    }

    public void setShowPassword(boolean showPassword) {
        if (showPassword) {// 显示密码
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            setDrawableRight(showDrawable);
            setDrawableRightPressed(showDrawable);
            setDrawableRightUnable(showDrawable);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setDrawableRight(hiddenDrawable);
            setDrawableRightPressed(hiddenDrawable);
            setDrawableRightUnable(hiddenDrawable);
        }
    }
}

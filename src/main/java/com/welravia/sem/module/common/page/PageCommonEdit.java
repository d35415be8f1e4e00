/*
 * Lets the user edit one text value and hands it back to the calling activity as a result. The
 * caller sets the title, hint, initial value, maximum length, input type and whether blank is
 * allowed through the EXTRA_* keys. initData applies them and needs initView to have found the
 * views first. The save button runs submit, which trims and validates the text and on success
 * finishes with RESULT_OK and the text under Constants.EXTRA_PARAM. The right-hand drawable of the
 * input clears it.
 */
package com.welravia.sem.module.common.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import app.core.common.constant.Constants;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.StringValidator;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

/**
 * Common page for editing a single value.
 */
public class PageCommonEdit extends BaseActivity implements DrawableRightEditText.OnDrawableRightClickListener,
        View.OnClickListener {

    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_CONTENT_VALUE = "content_value";
    public final static String EXTRA_CONTENT_HINT = "content_hint";
    public final static String EXTRA_CONTENT_LENGTH_MAX = "content_length_max";
    public final static String EXTRA_TYPE = "type";
    public final static String EXTRA_HINT = "hint";
    public final static String EXTRA_IS_BLANK_ABLE = "is_blank_able";
    /**
     * The type extra is also passed straight to setInputType, so these values double as the
     * field's input type. Only INPUT_TYPE_VALIDATED triggers the phone check in submit.
     */
    public final static int INPUT_TYPE_DEFAULT = 1;
    public final static int INPUT_TYPE_VALIDATED = 3;

    private DrawableRightEditText inputView;
    private TextView hintView;
    private String title;
    private boolean blankAble;
    private int inputType;

    private void submit() {
        String content = inputView.getText().toString().trim();
        // The check runs on the trimmed text, so input of only spaces counts as blank. The toast
        // is prefixed with the title and the page stays open.
        if (!blankAble && content.length() == 0) {
            AlertUtils.showShortToast(getPageActivity(),
                    title + getResources().getString(R.string.common_input_error_blank));
            return;
        }


        // Applies only to the validated type: the trimmed text must pass
        // StringValidator.isValidPhone, or the page stays open with a format error.
        if (inputType == INPUT_TYPE_VALIDATED && !StringValidator.isValidPhone(content)) {
            AlertUtils.showShortToast(getPageActivity(),
                    title + getResources().getString(R.string.common_input_error_format));
            return;
        }

        // Only this path sets a result; leaving any other way gives the caller Activity's default,
        // RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_PARAM, content);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_common_edit;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        header.setBackActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        inputType = getIntent().getIntExtra(EXTRA_TYPE, INPUT_TYPE_DEFAULT);
        blankAble = getIntent().getBooleanExtra(EXTRA_IS_BLANK_ABLE, false);
        inputView.setInputType(inputType);
        inputView.setHint(getIntent().getStringExtra(EXTRA_CONTENT_HINT));
        inputView.setText(getIntent().getStringExtra(EXTRA_CONTENT_VALUE));
        // The maximum length defaults to 99 characters when the extra is absent.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra(EXTRA_CONTENT_LENGTH_MAX, 99))});
        // Moves the cursor behind the preset value so that typing appends to it.
        inputView.setSelection(inputView.getText().length());
        hintView.setText(getIntent().getStringExtra(EXTRA_HINT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                submit();
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        inputView = (DrawableRightEditText) findViewById(R.id.content);
        hintView = (TextView) findViewById(R.id.hint);
        inputView.setOnDrawableRightClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText v) {
        v.setText("");
    }


}

/*
 * A search box made of an edit text, a label shown only while the box is unfocused, and a
 * suggestion list. Typing shows the list and reports onQueryChanged, and clearing the text hides
 * it and reports onQueryCleared. Picking a suggestion or pressing the keyboard's search action
 * goes through submitSearch, which reports onSearch and toggles the soft keyboard. The adapter and
 * listener may be set at any time, and each is null-checked where used. Only the two-argument
 * constructor inflates the layout and wires the views.
 */
package com.welravia.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.main.R2;

/**
 * 一个包含ListView提示框的SearchView
 */
public class SearchView extends LinearLayout {

    /**
     * Set only by the two-argument constructor; submitSearch uses it to reach the input method
     * service.
     */
    private Context context;
    private DrawableRightEditText searchEditText;
    private TextView searchTextView;
    private ListView tipsListView;

    /**
     * Attached to the list on the first non-empty text, so it may be set after construction.
     */
    private ArrayAdapter<String> autoCompleteAdapter;

    private SearchViewListener searchListener;

    public SearchView(Context context) {
        super(context);
    }

    public void setAutoCompleteAdapter(ArrayAdapter<String> mAutoCompleteAdapter) {
        this.autoCompleteAdapter = mAutoCompleteAdapter;
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.searchListener = listener;
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R2.layout.page_login_distributor_search, this);
        initViews();
    }

    private void initViews() {
        searchEditText = (DrawableRightEditText) findViewById(R2.id.et_search);
        searchTextView = (TextView) findViewById(R2.id.tv_search);
        tipsListView = (ListView) findViewById(R2.id.search_lv_tips);

        // The suggestion list stays hidden until text is entered.
        tipsListView.setVisibility(View.GONE);



        tipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 将自动提示框中的文字显示到EditText上。
                String str = tipsListView.getAdapter().getItem(position).toString();
                // setText fires SearchTextWatcher, which shows the list and reports
                // onQueryChanged; hiding the list after setText keeps it closed.
                searchEditText.setText(str);
                searchEditText.setSelection(str.length());
                tipsListView.setVisibility(View.GONE);

                submitSearch(str);
            }
        });


        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Other actions are ignored, but returning true still consumes them, so their
                // default handling does not run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    tipsListView.setVisibility(View.GONE);
                    submitSearch(searchEditText.getText().toString());
                }
                return true;
            }
        });
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchTextView.setVisibility(View.GONE);
                } else {
                    searchTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reports the edit text's content rather than str; for suggestion clicks they match because
     * the text was just set. toggleSoftInput flips the keyboard's visibility instead of only
     * hiding it.
     */
    private void submitSearch(String str) {
        if (searchListener != null) {
            searchListener.onSearch(searchEditText.getText().toString());
        }
        //切换软键盘
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).
                toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // Only the exact empty string hides the list; whitespace counts as a query.
            if (!"".equals(arg0.toString())) {
                tipsListView.setVisibility(View.VISIBLE);
                // The identity check avoids setting the same adapter again on every keystroke.
                if (autoCompleteAdapter != null && tipsListView.getAdapter() != autoCompleteAdapter)
                    tipsListView.setAdapter(autoCompleteAdapter);
                if (searchListener != null) {
                    searchListener.onQueryChanged(arg0+"");
                }
            } else {
                tipsListView.setVisibility(View.GONE);
                if (searchListener != null) {
                    searchListener.onQueryCleared();
                }
            }
        }

    }

    public interface SearchViewListener {

        /**
         * 当编辑框的内容改变的时候回调
         */
        public void onQueryChanged(String queryText);

        /**
         * 当点击搜索按钮时触发该方法
         */
        public void onSearch(String queryText);

        /**
         * 清除
         */
        public void onQueryCleared();
    }

}

/*
 * When initList runs, builds a ContactListHelper bound to this view, copies the inherited autoHide
 * flag into it, enables its container with color -1, then hides or shows it to match autoHide.
 */
package com.zq.iov.indexlist.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ContactListViewImpl extends BaseContactListView {
    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initList() {
        helper = new ContactListHelper(getContext(), this);
        helper.setAutoHide(autoHide);
        helper.setShowContainer(true);
        helper.setColor(-1);
        
        if (autoHide)
            helper.hide();
        else
            helper.show();
    }
}

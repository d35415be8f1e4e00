/*
 * Serves pager pages from a list of fragments in the order addFragment was called. Out-of-range
 * positions give null from both getItem and getFragment.
 */
package c.c.a.pager;

import android.app.Fragment;
import android.app.FragmentManager;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapterBase {
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public FragmentListAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Only appends to the list; the pager learns of the new page only through the PagerAdapter's
	 * change notification.
	 */
	public void addFragment(BaseFragment fragments) {
		this.fragments.add(fragments);
	}


	@Override
	public Fragment getItem(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return fragments.get(position);
	}

	public BaseFragment getFragment(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}

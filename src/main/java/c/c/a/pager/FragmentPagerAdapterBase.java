/*
 * Fragment-backed PagerAdapter that batches page changes into one FragmentTransaction per update
 * pass. instantiateItem and destroyItem open currentTransaction lazily, and finishUpdate commits
 * it and runs it at once. Pages leaving the pager are detached rather than removed and are found
 * again by a tag built from the container id and item id, so getItem runs only for fragments the
 * manager does not hold yet. setPrimaryItem moves the menu visibility and user-visible hint to the
 * current page.
 */
package c.c.a.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapterBase extends PagerAdapter {
	private static final String TAG = "FragmentPagerAdapter";
	private static final boolean DEBUG = false;

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction = null;
	private Fragment currentPrimaryItem = null;

	public abstract Fragment getItem(int position);

	public FragmentPagerAdapterBase(FragmentManager fm) {
		fragmentManager = fm;
	}

	/**
	 * Return a unique identifier for the item at the given position.
	 * The default implementation returns the given position.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}

		// With the default getItemId, a container with id 7 and position 2 gives the tag
		// "android:switcher:7:2".
		final long itemId = getItemId(position);

		// Do we already have this fragment?
		String name = makeFragmentName(container.getId(), itemId);
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			// Re-attaching recreates the detached fragment's view without calling getItem again.
			currentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			currentTransaction.add(container.getId(), fragment,
					makeFragmentName(container.getId(), itemId));
		}
		// Pages start hidden, so only setPrimaryItem turns the menu and hint on, for one page at a
		// time.
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment in the manager under its tag, so instantiateItem can find
		// it again.
		currentTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			// The commit is allowed after the host's state is saved. executePendingTransactions
			// then applies it before finishUpdate returns instead of on a later pass.
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			
			fragmentManager.executePendingTransactions();
		}
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// Returns no state and restores none, so the adapter itself keeps nothing across
		// recreation.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}


}

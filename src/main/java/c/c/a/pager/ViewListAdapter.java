/*
 * Shows a fixed list of prebuilt views, one per page. createView ignores the offered view and
 * returns views.get(position), so each view stays tied to its index.
 */
package c.c.a.pager;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListAdapter extends ViewBasedPagerAdapter {
	private ArrayList<View> views;

	public ViewListAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public View createView(int position, View covertView, ViewGroup parent) {
		return views.get(position);
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	public int getCount() {
		return views.size();
	}
}

/*
 * PagerAdapter whose pages are plain Views. Subclasses build each page in createView; the adapter
 * adds it to the container, tags it with its position and routes its clicks to an
 * OnItemClickListener. The last destroyed page view is kept in convertView, offered to the next
 * createView call and then cleared. JazzyViewPager containers also get each view registered
 * against its position.
 */
package c.c.a.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.common.R;

import com.welravia.common.view.jazzyviewpager.JazzyViewPager;

public abstract class ViewBasedPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private View convertView;

	@Override
	public final boolean isViewFromObject(View view, Object o) {
		// Identity holds because instantiateItem returns the page view itself as the key object.
		return view == o;
	}

	public abstract Object getItem(int position);

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View v = createView(position, convertView, container);
		// Cleared so each destroyed view is offered to createView only once.
		convertView = null;
        if(container instanceof JazzyViewPager){
            ((JazzyViewPager)container).setObjectForPosition(v,position);
        }
		container.addView(v);
		// onClick unboxes this tag, so every view that gets the click listener must carry it.
		v.setTag(R.id.position, position);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
        // A JazzyViewPager looks the view up by position; other containers remove the page's view directly.
        if(container instanceof JazzyViewPager){
            container.removeView(((JazzyViewPager)container).findViewAtPosition(position));
        } else {
            container.removeView((View) object);
        }
		// For example, destroying page 0 and then instantiating page 3 passes page 0's view to
		// createView(3, ...).
		convertView = (View) object;
	}

	public abstract View createView(int position, View covertView,
			ViewGroup container);

	private OnItemClickListener listener;

	public OnItemClickListener getListener() {
		return listener;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			final int position = (Integer) v
					.getTag(R.id.position);
			listener.onItemClick2(position);
		}
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		public void onItemClick2(int index);
	}
}

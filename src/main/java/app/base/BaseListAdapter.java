/*
 * Adapter base that holds a selection index and a selectable flag; changing the index makes the
 * list redraw.
 */
package app.base;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {
	private boolean selectable = true;
	/**
	 * -1 means no row is selected.
	 */
	protected int selectedIndex = -1;
	
	public void setSelectable(boolean selectable){
		this.selectable = selectable;
	}
	
	public boolean isSelectable(){
		return selectable;
	}

	/**
	 * 当前选中项
	 */
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	/**
	 * 设置选中项
	 */
	public void setSelectedIndex(int selectedIndex){
		// notifyDataSetChanged makes the list rebind its rows so the new selection shows.
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}
}

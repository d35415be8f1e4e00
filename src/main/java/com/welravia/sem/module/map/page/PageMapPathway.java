/*
 * Edits an ordered list of up to three intermediate stops shown as rows in a LinearLayout. Each
 * row's holder is stored as the tag of the row and of its buttons, so click handlers reach the row
 * through its position, which refreshIndexes keeps in step with the layout. Tapping a row's name
 * opens PageMapHome with request code 5, and the returned point fills the row at currentIndex. The
 * complete button in the header gathers the rows' data in display order and returns it under
 * listKey with RESULT_OK.
 */
package com.welravia.sem.module.map.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.base.ViewHolder;
import app.map.request.PoiRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.map.model.PoiInfo;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageMapPathway extends PoiRequest implements OnClickListener {

	public static String startKey = "poi_info_start";
	public static String endKey = "poi_info_end";
	public static String listKey = "poi_info_list";

	private PoiInfo startPoi;
	private PoiInfo endPoi;
	private ArrayList<PoiInfo> poiList;

	/**
	 * Row limit checked by addItem; adding beyond it shows a toast and creates no row.
	 */
	private int maxCount = 3;
	private String positionKey = "position";

	private LinearLayout container;

	/**
	 * Index of the row whose name was tapped, so the result for request 5 updates that row; it is
	 * saved across recreation because the picker may outlive this screen.
	 */
	private int currentIndex;

	@Override
	public int getLayoutId() {
		return R.layout.page_map_pathway;
	}

	@Override
	public void initHeader(Bundle savedInstanceState,
			final HeaderLayout headerLayout) {
		headerLayout.setTitle(R.string.pathway_add);
		headerLayout.setBackActivity(this);
		headerLayout.setRightText(R.string.complete);
		headerLayout.setOnRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from the container's current child order rather than the incoming list, so
				// moves and deletions are reflected in the result.
				poiList = new ArrayList<PoiInfo>();
				for (int i = 0; i < container.getChildCount(); i++) {
					poiList.add((PoiInfo) ((PathwayItemHolder) container
							.getChildAt(i).getTag()).data);
				}
				Intent intent = new Intent();
				intent.putExtra(listKey, poiList);
				getPageActivity().setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Rows exist only as views, so their data is copied into the bundle here and read back by
		// onSaveState in preference to the intent extras.
		outState.putInt(positionKey, currentIndex);
		ArrayList<PoiInfo> rows = new ArrayList<PoiInfo>();
		for (int i = 0; i < container.getChildCount(); i++) {
			rows.add((PoiInfo) ((PathwayItemHolder) container
					.getChildAt(i).getTag()).data);
		}
		outState.putParcelableArrayList(listKey, rows);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSaveState(Bundle extras) {
		if (extras != null) {
			// Restores the row being edited. The rows themselves are rebuilt from the saved
			// state when present, otherwise from the intent extras.
			currentIndex = extras.getInt(positionKey);
		}
		startPoi = getIntent().getParcelableExtra(startKey);
		endPoi = getIntent().getParcelableExtra(endKey);
		// Saved rows win over the intent's list, so edits made before recreation are not lost.
		if (extras != null && extras.containsKey(listKey)) {
			poiList = extras.getParcelableArrayList(listKey);
		} else {
			poiList = getIntent().getParcelableArrayListExtra(listKey);
		}

		if (poiList != null) {
			for (int i = 0; i < poiList.size(); i++) {
				// addItem needs container, which onCreate2 sets, so this runs after it; a null
				// entry still gets a row with an empty name, keeping its slot.
				PathwayItemHolder holder = addItem(null);
				if (poiList.get(i) != null) {
					holder.nameView.setText(poiList.get(i).getName());
				}
				holder.data = poiList.get(i);
			}
		}
		((TextView)findViewById(R.id.to)).setText(endPoi.getName());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 5 matches the request started in onEditClick.
			case 5:
				PoiInfo poi = data
						.getParcelableExtra(BaseActivity.KEY_PARAM);
				PathwayItemHolder item = ((PathwayItemHolder) container
						.getChildAt(currentIndex).getTag());
				item.nameView.setText(poi.getName());
				item.data = poi;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate2(Bundle savedInstanceState) {
		container = (LinearLayout) findViewById(R.id.container);
		findViewById(R.id.add).setOnClickListener(this);

	}

	private PathwayItemHolder addItem(View parent) {
		if (container.getChildCount() < maxCount) {
			PathwayItemHolder holder = new PathwayItemHolder();
			View itemView = LayoutInflater.from(getPageActivity()).inflate(
					R.layout.map_pathway_list_item, null);
			holder.deleteButton = (ImageView) itemView
					.findViewById(R.id.delete);
			holder.sortButton = (ImageView) itemView.findViewById(R.id.sort);
			holder.nameView = (TextView) itemView.findViewById(R.id.name);

			// The new row is appended, so its position is the child count before adding.
			holder.position = container.getChildCount();
			// 将Holder存储到itemView中
			holder.deleteButton.setTag(holder);
			holder.deleteButton.setOnClickListener(this);

			holder.sortButton.setTag(holder);
			holder.sortButton.setOnClickListener(this);

			holder.nameView.setTag(holder);
			holder.nameView.setOnClickListener(this);

			itemView.setTag(holder);
			container.addView(itemView);
			return holder;
		} else {
			AlertUtils.showShortToast(
					getPageActivity(),
					String.format(getResources()
							.getString(R.string.pathway_max), maxCount));
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			addItem(v);
			break;
		case R.id.delete:
			onDeleteClick(v);
			break;
		case R.id.sort:
			onMoveClick(v);
			break;
		case R.id.name:
			onEditClick(v);
			break;
		default:
			break;
		}
	}

	private void onDeleteClick(View v) {
		// Relies on holder.position being current, which refreshIndexes keeps true after every
		// delete and move.
		PathwayItemHolder holder = (PathwayItemHolder) v.getTag();
		// Relies on holder.position matching the row's current position, which is why every delete
		// and move ends with refreshIndexes().
		container.removeViewAt(holder.position);
		refreshIndexes();

	}

	private void onMoveClick(View v) {
		int count = container.getChildCount();
		PathwayItemHolder holder = (PathwayItemHolder) v.getTag();
		View view = container.getChildAt(holder.position);
		container.removeView(view);
		// Moves the row down one place, wrapping the last to the top: with 3 rows, position 1 is
		// removed and reinserted at 2, and position 2 goes to (2+1)%3 = 0.
		container.addView(view, (holder.position + 1) % count);

		refreshIndexes();
	}

	private void onEditClick(View v) {
		// Remembered before launching the picker so onActivityResult knows which row to fill.
		currentIndex = ((PathwayItemHolder) v.getTag()).position;
		Intent intent = new Intent(getPageActivity(), PageMapHome.class);
		intent.putExtra(BaseActivity.KEY_PAGE_CODE, 5);
		startActivityForResult(intent, 5);
	}

	// 刷新所有itemView的index
	private void refreshIndexes() {
		// Reassigns each holder's position to its child index, since removals and reinsertions
		// shift the rows after them.
		for (int i = 0; i < container.getChildCount(); i++) {
			PathwayItemHolder holder = (PathwayItemHolder) container
					.getChildAt(i).getTag();
			holder.position = i;
		}
	}

	/**
	 * Keeps a row's views together; the same instance is the tag of the row and of each clickable
	 * child.
	 */
	public class PathwayItemHolder extends ViewHolder {
		TextView nameView;
		ImageView deleteButton;
		ImageView sortButton;
	}
}

/*
 * Feeds an ExpandableListView with safety-check reports grouped under titled headers. Each child
 * row shows a check time and an overall normal or fault result. Faulty rows can be tapped to
 * toggle an inline list of the subsystems that reported a fault. The open or closed state lives on
 * ChildItem.expanded rather than on the view. getChildView empties the detail container on every
 * bind and then calls toggleChildren to rebuild it when the item was open, so recycled rows never
 * show another report's details.
 */
package app.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.sem.module.car.model.FullSafetyCheckReport;
import com.zq.iov.R;

import java.util.ArrayList;

public class CarCheckHistoryAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

  private ArrayList<GroupItem> groups;
  private LayoutInflater inflater;

  /**
   * One header in the list; children are the reports shown under its title, in list order.
   */
  public static class GroupItem {
    public String title;
    public ArrayList<ChildItem> children = new ArrayList<ChildItem>();
  }

  public static class ChildItem {
    public FullSafetyCheckReport car;
    /**
     * True while this report's fault detail rows are shown; kept on the data item so the state
     * survives view recycling.
     */
    public boolean expanded;
  }

  public class GroupHolder {
    TextView title;
  }

  public class ChildHolder {
    TextView time;
    TextView result;
    LinearLayout groupChild;
    LinearLayout container;
  }

  public CarCheckHistoryAdapter(Context context, ArrayList<GroupItem> groups) {
    inflater = LayoutInflater.from(context);
    this.groups = groups;
  }

  @Override
  public ChildItem getChild(int groupPosition, int childPosition) {
    return groups.get(groupPosition).children.get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Every child and group id is 0, so hasStableIds returns false and the list must not rely on
    // ids.
    return 0;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    ChildHolder holder = null;
    ChildItem child = getChild(groupPosition, childPosition);
    FullSafetyCheckReport car = child.car;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.car_check_history_list_item_child, null);
      holder = new ChildHolder();
      holder.time = (TextView) convertView.findViewById(R.id.time);
      holder.result = (TextView) convertView.findViewById(R.id.result);
      holder.groupChild = (LinearLayout) convertView.findViewById(R.id.group_child);
      holder.container = (LinearLayout) convertView.findViewById(R.id.container);
      convertView.setTag(holder);
    }
    else {
      holder = (ChildHolder) convertView.getTag();
    }

    // Expects the report time in exactly the "yyyy-MM-dd HH:mm:ss" pattern and shows it as month,
    // day, hour and minute.
    holder.time.setText(DateTimeUtils.convertDateFormat(car.getTime(), "yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm"));
    // Only a result of exactly "1" marks the report as faulty; any other value, including null,
    // counts as normal.
    boolean invalid = "1".equals(car.getResult());
    holder.result.setText(invalid ? R.string.fault : R.string.normal);
    holder.result.setEnabled(invalid);
    // Cleared on every bind because a recycled view may still hold detail rows from a different
    // report; toggleChildren treats an empty container as collapsed.
    holder.container.removeAllViews();

    if (invalid) {
      // toggleChildren reaches the data through two tags: the clicked groupChild view carries the
      // holder, and the holder's container carries the ChildItem.
      holder.container.setTag(child);
      holder.groupChild.setTag(holder);
      holder.groupChild.setOnClickListener(this);

      // Restores details that were open before the row was rebound; the container was just
      // emptied, so toggleChildren takes its expand branch.
      if (child.expanded) {
        toggleChildren(holder.groupChild);
      }
    }
    else {
      // Normal reports cannot be expanded, and a view recycled from a faulty row must lose its
      // listener and open state.
      holder.groupChild.setOnClickListener(null);
      child.expanded = false;
    }
    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return groups.get(groupPosition).children.size();
  }

  @Override
  public GroupItem getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    GroupHolder holder = null;

    GroupItem group = getGroup(groupPosition);
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.car_check_history_list_item_group, null);
      holder = new GroupHolder();
      holder.title = (TextView) convertView.findViewById(R.id.title);
      // The header gets this adapter as its click listener, but onClick acts only on views whose
      // id is group_child. On first inflation the group is also expanded, which assumes the parent
      // is an ExpandableListView.
      convertView.setOnClickListener(this);
      convertView.setTag(holder);

      ((ExpandableListView) parent).expandGroup(groupPosition);
    }
    else {
      holder = (GroupHolder) convertView.getTag();
    }

    holder.title.setText(group.title);
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Children are not selectable; the only interaction is the groupChild click handled in
    // onClick.
    return false;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.group_child) {
      toggleChildren(v);
    }
  }

  /**
   * Appends a row naming one subsystem only when its result is "1"; any other value adds nothing,
   * so an expanded report lists just its faulty subsystems. The sub-row reuses the time and result
   * ids, with the name in the time slot.
   */
  private void addDetailRow(LinearLayout container, int name, String result) {
    if ("1".equals(result)) {
      LinearLayout row = (LinearLayout) inflater.inflate(R.layout.car_check_history_list_item_child_sub, null);
      ((TextView) row.findViewById(R.id.time)).setText(name);
      ((TextView) row.findViewById(R.id.result)).setText(R.string.fault);
      row.findViewById(R.id.result).setEnabled(true);
      container.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Expects v to be a groupChild view tagged with its ChildHolder, whose container is tagged with
   * the ChildItem. An empty container means collapsed: fill it with the twelve subsystem checks
   * and set expanded; otherwise clear it and unset expanded.
   */
  private void toggleChildren(View v) {
    ChildHolder holder = (ChildHolder) v.getTag();
    ChildItem child = (ChildItem) holder.container.getTag();
    FullSafetyCheckReport car = child.car;
    if (holder.container.getChildCount() == 0) {
      child.expanded = true;

      addDetailRow(holder.container, R.string.system_eng, car.getEngine());
      addDetailRow(holder.container, R.string.system_tcu, car.getTcu());
      addDetailRow(holder.container, R.string.system_tpms, car.getTpms());
      addDetailRow(holder.container, R.string.system_abs, car.getAbs());
      addDetailRow(holder.container, R.string.system_ebd, car.getEbd());
      addDetailRow(holder.container, R.string.system_epb, car.getEpb());
      addDetailRow(holder.container, R.string.system_esc, car.getEsc());
      addDetailRow(holder.container, R.string.system_apa, car.getApa());
      addDetailRow(holder.container, R.string.system_eps, car.getEps());
      addDetailRow(holder.container, R.string.system_bsw, car.getLdws());
      addDetailRow(holder.container, R.string.system_hba, car.getHba());
      addDetailRow(holder.container, R.string.system_srs, car.getSrs());

    }
    else {
      child.expanded = false;
      holder.container.removeAllViews();
    }
  }
}

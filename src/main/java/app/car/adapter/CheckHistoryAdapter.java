/*
 * Drives an expandable list of safety-check history, where each group is a titled list of check
 * records and each child row shows a record's time and whether it is a fault. Fault rows can be
 * tapped to show or hide one sub-row per failing subsystem inside the row's container. The open
 * state lives in each CheckRecordItem, not in the recycled view, so getChildView rebuilds the
 * sub-rows whenever it binds an open record.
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

import app.user.model.UserInfo;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.car.model.SafetyCheckReport;
import com.zq.iov.R;

import java.util.ArrayList;

public class CheckHistoryAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private ArrayList<CheckGroupItem> groups;
    /**
     * The login profile's isTpms field, once trimmed, must equal this value for the getTpms
     * sub-row to be added.
     */
    private String expectedUserType = "1";
    /**
     * Login profile parsed once from the "user_login" preference when the adapter is built, so
     * later changes to that preference are not seen here.
     */
    private UserInfo userService;


    public CheckHistoryAdapter(Context context, ArrayList<CheckGroupItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.groups = items;
        this.userService = JsonUtils.fromJsonOrNull(
                PreferenceUtils.getString(
                        "user_login", ""), UserInfo.class);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public CheckGroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are all 0, and hasStableIds reports false, so ids are not used to
        // tell rows apart.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CheckHistoryAdapter.CheckGroupItem item = getGroup(groupPosition);
        CheckHistoryAdapter.CheckGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_check_history_list_item_group, null);
            holder = new CheckHistoryAdapter.CheckGroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            // The group view gets this listener, but onClick acts only on views whose id is
            // group_child.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);

            // Only a freshly inflated group view expands its group, so a group opens the first
            // time it is drawn and a recycled view skips this. The cast needs the parent to be an
            // ExpandableListView.
            ExpandableListView elv = (ExpandableListView) parent;
            elv.expandGroup(groupPosition);
        } else {
            holder = (CheckHistoryAdapter.CheckGroupHolder) convertView.getTag();
        }

        holder.titleView.setText(item.title);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag of the group_child layout is the row's CheckChildHolder, which getChildView sets
        // before attaching this listener.
        switch (v.getId()) {
            case R.id.group_child:
                toggleChildDetails(v);
                break;
        }
    }

    private void toggleChildDetails(View v) {
        // Relies on getChildView having tagged childLayout with its holder and the container with
        // the bound CheckRecordItem; without both tags these casts fail.
        CheckHistoryAdapter.CheckChildHolder currentHolder = (CheckHistoryAdapter.CheckChildHolder) v.getTag();
        CheckHistoryAdapter.CheckRecordItem checkRecordItem = (CheckHistoryAdapter.CheckRecordItem) currentHolder.container.getTag();
        SafetyCheckReport checkRecord = checkRecordItem.checkRecord;

        // An empty container counts as closed, so this call opens it, and any sub-rows present
        // count as open, so it closes. The expanded flag is kept on the item so the state outlives
        // view recycling.
        if (currentHolder.container.getChildCount() == 0) {
            checkRecordItem.expanded = true;
            // The call order fixes the display order of the sub-rows. addFaultItem skips any
            // subsystem whose value is not "1", so a fault record with no failing subsystem leaves
            // the container empty.
            addFaultItem(currentHolder.container, "安全气囊故障", checkRecord.getSrs());
            addFaultItem(currentHolder.container, "汽车稳定控制系统故障", checkRecord.getEsc());
            addFaultItem(currentHolder.container, "制动防抱系统故障", checkRecord.getAbs());
            addFaultItem(currentHolder.container, "制动力分配系统故障", checkRecord.getEbd());
            addFaultItem(currentHolder.container, "电子助力转向系统故障", checkRecord.getEps());
            addFaultItem(currentHolder.container, "电子驻车系统故障", checkRecord.getEpd());
            addFaultItem(currentHolder.container, "陡坡缓降系统故障", checkRecord.getHdc());
            addFaultItem(currentHolder.container, "整车故障", checkRecord.getVcuSystem());
            // The getTpms row is added only when the profile's trimmed isTpms equals
            // expectedUserType, and it then sits between the getVcuSystem and getSandian rows.
            if(userService.getIsTpms().trim().equals(expectedUserType)){
                addFaultItem(currentHolder.container, "胎压侦测系统故障", checkRecord.getTpms());
            }
            addFaultItem(currentHolder.container, "三电系统故障", checkRecord.getSandian());
        } else {
            checkRecordItem.expanded = false;
            currentHolder.container.removeAllViews();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public CheckHistoryAdapter.CheckRecordItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckHistoryAdapter.CheckRecordItem item = getChild(groupPosition, childPosition);
        SafetyCheckReport checkRecord = item.checkRecord;
        CheckHistoryAdapter.CheckChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_check_history_list_item_child, null);
            holder = new CheckHistoryAdapter.CheckChildHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.resultView = (TextView) convertView.findViewById(R.id.result);
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.group_child);

            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (CheckHistoryAdapter.CheckChildHolder) convertView.getTag();
        }

        String sourceDate = checkRecord.getTime();
        // Reformats the stored time from the year-month-day pattern into the shorter month-day
        // plus hour-minute pattern given as the third argument.
        String date = DateTimeUtils.convertDateFormat(
                sourceDate, "yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm");
        holder.timeView.setText(date);

        // A result of "1" marks a fault, so the label reads fault and is enabled; any other value,
        // null included, reads normal and is disabled.
        boolean isFault = "1".equals(checkRecord.getResult());
        holder.resultView.setText(isFault ? R.string.fault : R.string.normal);
        holder.resultView.setEnabled(isFault);

        //收起展开的小项目
        holder.container.removeAllViews();

        // The tags must be set before the toggle below because toggleChildDetails reads them. The
        // container was just emptied, so the toggle always takes its opening path and rebuilds the
        // sub-rows of an open record.
        if (isFault) {
            //绑定小项目数据
            holder.container.setTag(item);
            holder.childLayout.setTag(holder);
            holder.childLayout.setOnClickListener(this);

            if (item.expanded) {
                //展开状态的，添加子视图
                toggleChildDetails(holder.childLayout);
            }
        } else {
            //正常的无法展开和收起
            holder.childLayout.setOnClickListener(null);
            // A normal record is kept closed, so its flag can never reopen sub-rows on a later
            // bind.
            item.expanded = false;
        }

        return convertView;
    }

    private void addFaultItem(LinearLayout layout, String name, String checkResult) {
        // Adds a row only when the subsystem value is exactly "1", and null or any other value
        // adds nothing. Each added row shows the given name beside an enabled fault label.
        if ("1".equals(checkResult)) {
            LinearLayout subView = (LinearLayout) inflater.inflate(
                    R.layout.car_check_history_list_item_child_sub, null);

            TextView timeView = (TextView) subView.findViewById(R.id.time);
            timeView.setText(name);

            TextView resultView = (TextView) subView.findViewById(R.id.result);
            resultView.setText(R.string.fault);
            subView.findViewById(R.id.result).setEnabled(true);

            layout.addView(subView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so fault rows open only through the click listener on
        // group_child.
        return false;
    }

    /**
     * Per-row view cache stored as the child view's tag; container holds the fault sub-rows that
     * addFaultItem adds.
     */
    public class CheckChildHolder {
        TextView timeView;
        TextView resultView;
        LinearLayout childLayout;
        LinearLayout container;
    }

    public static class CheckGroupItem {
        public String title;
        public ArrayList<CheckRecordItem> children = new ArrayList<>();

    }

    /**
     * Binds one report to a child row; expanded records whether its fault sub-rows are rebuilt
     * each time the row is bound.
     */
    public static class CheckRecordItem {
        public SafetyCheckReport checkRecord;
        public boolean expanded;
    }

    public class CheckGroupHolder {
        TextView titleView;
    }

}

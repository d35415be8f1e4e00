/*
 * Shows service-fee rows, each with an optional checkbox, a name, an optional hint, a price
 * rounded to a whole number and an optional arrow. The cost list arrives later through setCosts,
 * so until then the adapter shows no rows. Each checkbox carries its row position in its tag. One
 * listener per inflated row writes the new checked state back into the ServiceCost at that
 * position and then passes the event to the external checked-change listener. The selection is
 * therefore kept in the model objects, not in the reused views.
 */
package app.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.base.ViewHolder;

import com.welravia.sem.module.service.model.WorkshopInfo;
import com.zq.iov.R;

import java.util.List;

/**
 * 服务费
 *
 */
public class ServiceCostAdapter extends BaseAdapter {

    /**
     * Null until setCosts is called; getCount treats null as empty.
     */
    private List<ServiceCost> costs;
    private LayoutInflater inflater;
    private CostListener selectionListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnClickListener clickListener;
    private Context context;

    public ServiceCostAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;

    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getCount() {

        return costs != null ? costs.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ServiceCostHolder holder = null;
        if (convertView == null) {
            holder = new ServiceCostHolder();
            convertView = inflater.inflate(R.layout.page_service_cost_detail_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.hintView = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.arrowView = convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(holder);

            // Added once per inflated row. It reads the position from the tag when the event
            // fires, so the same listener serves whichever item the row later shows.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The tag is the Integer set in getView, and the cast unboxes it to find the
                    // item whose checked flag follows the box.
                    getItem((int) buttonView.getTag()).checked = isChecked;

                    if (checkedListener != null) checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            });
        } else {
            holder = (ServiceCostHolder) convertView.getTag();
        }
        final ServiceCost cost = costs.get(position);

        if(cost.checkVisible) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }

        if(cost.arrowVisible){
            holder.arrowView.setVisibility(View.VISIBLE);
        }else{
            holder.arrowView.setVisibility(View.GONE);
        }

        // The tag must be updated before setChecked. setChecked fires the listener when the state
        // changes, and with the old tag it would overwrite the checked flag of the item the row
        // showed before. A rebind that flips the box also reaches the external listener.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(cost.checked);

        // An empty hint hides the view, so a reused row does not show a stale hint.
        if(!TextUtils.isEmpty(cost.hint)) {
            holder.hintView.setText(cost.hint);
            holder.hintView.setVisibility(View.VISIBLE);
        }else{
            holder.hintView.setVisibility(View.GONE);
        }

        // An empty name leaves the text view as it was.
        if(!TextUtils.isEmpty(cost.name)) {
            holder.nameView.setText(cost.name);
        }

        // "%.0f" rounds half up to a whole number: 99.5 shows as "100" and 12.4 as "12".
        holder.priceView.setText(String.format("%.0f", cost.price));
        // A disabled checkbox still shows the stored checked state, because checked is applied
        // first.
        holder.checkBox.setEnabled(cost.enabled);

        return convertView;
    }

    /**
     * A different previous list is emptied in place before the new one is taken by reference, so anyone
     * else holding the old list sees it cleared. Nothing is refreshed here; the caller must notify
     * the view.
     */
    public void setCosts(List<ServiceCost> list) {
        if (costs != null && costs != list && costs.size() > 0) costs.clear();
        costs = list;
    }

    @Override
    public ServiceCost getItem(int position) {

        return costs.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return checkedListener;
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        checkedListener = checkedChangeListener;
    }

    /**
     * A callback pair keyed by row position; the selectionListener field has this type.
     */
    public interface CostListener {
        void remove(int pos);

        void add(int pos);
    }


    private static class ServiceCostHolder extends ViewHolder<WorkshopInfo> {

        public CheckBox checkBox;
        public TextView nameView;
        public TextView hintView;
        public TextView priceView;
        public View arrowView;
        public View extraView;
    }

    /**
     * 服务费项
     */
    public static class ServiceCost {
        /**
         * enabled is not a parameter and starts as true. The private fields are read directly by
         * the enclosing adapter, which Java allows for nested classes.
         */
        public ServiceCost(int code, String name, String hint, double price, boolean checked, boolean checkVisible ,boolean arrowVisible) {


            this.code = code;
            this.name = name;
            this.hint = hint;
            this.price = price;
            this.checked = checked;
            this.checkVisible = checkVisible;
            this.arrowVisible = arrowVisible;
        }

        private int code;
        private double price;
        private String name;
        private String hint;
        public boolean checked;
        /**
         * Callers switch this off directly to lock a row's checkbox.
         */
        public boolean enabled = true;
        private boolean arrowVisible; //箭头是否显示
        private boolean checkVisible; //是否可选

    }

}

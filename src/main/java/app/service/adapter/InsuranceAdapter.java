/*
 * Lists insurance company contacts, each with its name and phone number, and opens the phone
 * dialer with that number when the row's call view is tapped. Rows are reused through a holder in
 * the view tag. The click handler is replaced on every bind so that it captures the contact
 * currently shown.
 */
package app.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.base.ViewHolder;

import com.welravia.sem.module.service.model.CompanyContact;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 保险公司电话
 *
 */
public class InsuranceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CompanyContact> insurances;

    /**
     * The context is kept for startActivity in the call handler; the list is held by reference and
     * must not be null.
     */
    public InsuranceAdapter(Context ctx, ArrayList<CompanyContact> list) {

        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.insurances = list;
    }

    @Override
    public int getCount() {
        return insurances.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CompanyContact info = getItem(position);

        InsuranceHolder holder = null;
        if (convertView == null) {

            holder = new InsuranceHolder();
            convertView = inflater.inflate(R.layout.page_service_insurance_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            holder.callView = (TextView) convertView.findViewById(R.id.tv_call);

            convertView.setTag(holder);
        } else {

            holder = (InsuranceHolder) convertView.getTag();
        }

        holder.nameView.setText(info.getCompanyName());
        holder.numberView.setText(info.getTel());
        // A new listener is made on each bind around the final info, so a reused row dials its
        // current contact rather than the one it showed before.
        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String n = info.getTel();
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
                Intent ii = new Intent(Intent.ACTION_DIAL);
                ii.setData(Uri.parse("tel:"+n));
                context.startActivity(ii);
            }
        });

        return convertView;
    }

    @Override
    public CompanyContact getItem(int i) {

        return insurances.get(i);
    }

    /**
     * Unlike the other adapters here, row ids are the positions.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }


    public static class InsuranceHolder extends ViewHolder<CompanyContact> {

        public TextView nameView;
        public TextView numberView;
        public TextView callView;
    }

}

/*
 * Binds credit-limit orders to ListView rows, one LimitInfo per row. getView inflates item_limit
 * only when no recycled row is offered, and caches the row's five text views in a ViewHolder
 * stored as its tag. It then maps the numeric order type to a label and copies the other fields as
 * text. The list is shared with the caller, so changes to it show after notifyDataSetChanged.
 */
package com.lorberex.mechlion.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.user.model.LimitInfo;

import java.util.ArrayList;

/**
 * Rows of LimitActivity: order type, order number, car, amount used and order time. The caller's
 * list is kept by reference.
 */
public class LimitAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller; getCount and getView always read its current contents.
     */
    private ArrayList<LimitInfo> listData;

    public LimitAdapter(Context context, ArrayList<LimitInfo> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so the view lookups happen only
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            // The parent supplies the layout params, but false keeps the row unattached because
            // the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_limit, parent, false);
            holder.tv_order_type = convertView.findViewById(R.id.tv_order_type);
            holder.tv_order_no = convertView.findViewById(R.id.tv_order_no);
            holder.tv_car = convertView.findViewById(R.id.tv_car);
            holder.tv_use_limit = convertView.findViewById(R.id.tv_use_limit);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LimitInfo info = listData.get(position);
        // Type 1 shows repair, 2 maintenance and 3 both; for example, order_type 3 gives "维修 +
        // 保养".
        if (info.order_type == 2) {
            holder.tv_order_type.setText("保养");
        } else if (info.order_type == 1) {
            holder.tv_order_type.setText("维修");
        } else if (info.order_type == 3) {
            holder.tv_order_type.setText("维修 + 保养");
        } else {
            // Any other value clears the label, which a recycled row would otherwise keep from an
            // earlier order.
            holder.tv_order_type.setText("");
        }
        holder.tv_order_no.setText(info.order_no);
        holder.tv_car.setText(info.carInfo);
        // These fields are Strings, so setText shows them as text rather than reading them as
        // resource ids.
        holder.tv_use_limit.setText(info.use_limit);
        holder.tv_time.setText(info.creat_time);
        return convertView;
    }

    class ViewHolder {
        TextView tv_order_type;
        TextView tv_order_no;
        TextView tv_car;
        TextView tv_use_limit;
        TextView tv_time;
    }
}

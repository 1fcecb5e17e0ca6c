/*
 * Binds OrderModel entries to item_order rows for a list view, reusing rows through a ViewHolder
 * stored as each view's tag. Each row gets a badge and label that depend on order_type: 2 shows
 * "养" with m_id, anything else shows "修" with the fault name. Order number, build number, status,
 * creation time and model follow, all read through the model's getters.
 */
package com.lorberex.mechlion.order.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.order.model.OrderModel;

import java.util.ArrayList;

/**
 * 订单Adapter
 *
 */

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OrderModel> listData;

    /**
     * Stores the caller's list itself; edits to it appear after notifyDataSetChanged.
     */
    public OrderAdapter(Context context, ArrayList<OrderModel> listData) {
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
        // Position is used as the id, so an id names a slot, not an order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are found once per inflated row and cached; recycled rows skip the lookups.
        if (convertView == null){
            holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order,null);
            holder.tv_fault = convertView.findViewById(R.id.tv_fault);
            holder.tv_order_type = convertView.findViewById(R.id.tv_order_type);
            holder.order_id = convertView.findViewById(R.id.order_id);
            holder.num_id = convertView.findViewById(R.id.num_id);
            holder.fault_type = convertView.findViewById(R.id.fault_type);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.time = convertView.findViewById(R.id.time);
            holder.car_type = convertView.findViewById(R.id.car_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        OrderModel model = listData.get(position);
        // Badge background, badge text, label and value are set in both branches, so recycled rows
        // switch type cleanly.
        if(model.order_type == 2){
            holder.tv_order_type.setBackgroundResource(R.drawable.bg_car_yang);
            holder.tv_order_type.setText("养");
            holder.tv_fault.setText("保养时长:");
            holder.fault_type.setText(model.m_id);
        }else{
            holder.tv_order_type.setBackgroundResource(R.drawable.bg_car_xiu);
            holder.tv_order_type.setText("修");
            holder.tv_fault.setText("故障类型:");
            holder.fault_type.setText(model.getD_NAME());
        }
        // These five fields are set on every bind, so no stale text carries over from a recycled
        // row.
        holder.order_id.setText(model.getOrder_No());
        holder.num_id.setText(model.getManufacturing_Num());
        holder.tv_status.setText(model.getOrder_Status());
        holder.time.setText(model.getOrder_Creat_Time());
        holder.car_type.setText(model.getModel());


        return convertView;
    }
    class ViewHolder {
        TextView  car_type,fault_type,num_id,order_id,time,tv_fault,tv_status,tv_order_type;
    }
}

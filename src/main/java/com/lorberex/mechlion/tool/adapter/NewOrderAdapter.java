/*
 * Supplies one row per OrderModel to a list widget, inflating item_order_new and reusing rows
 * through a ViewHolder kept in each row's tag. Item IDs are just positions. Each row shows the
 * order's date, number, vehicle fields and operator, plus a label and value pair chosen by order
 * type.
 */
package com.lorberex.mechlion.tool.adapter;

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
 * 工单适配器
 */
public class NewOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as passed; getCount and getView read it directly, so changes the caller makes show up
     * on the next refresh.
     */
    private ArrayList<OrderModel> listData;

    public NewOrderAdapter(Context context, ArrayList<OrderModel> listData) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // With no recycled row, inflate once and look up all eight TextViews into a holder stored
        // as the tag; a recycled row returns its holder from the tag and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_new, null);
            viewHolder.create_time = convertView.findViewById(R.id.create_time);
            viewHolder.order_no = convertView.findViewById(R.id.order_no);
            viewHolder.brand = convertView.findViewById(R.id.brand);
            viewHolder.model = convertView.findViewById(R.id.model);
            viewHolder.manufacturing_num = convertView.findViewById(R.id.manufacturing_num);
            viewHolder.dictionaries_name = convertView.findViewById(R.id.dictionaries_name);
            viewHolder.user_name = convertView.findViewById(R.id.user_name);
            viewHolder.tv_order_type = convertView.findViewById(R.id.tv_order_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderModel model = listData.get(position);
        // Date and weekday are joined with one space.
        viewHolder.create_time.setText(model.create_time+" "+model.week);
        viewHolder.order_no.setText(model.order_no);
        // vehicleModel is dereferenced for three fields, so every OrderModel in the list needs a
        // non-null vehicleModel.
        viewHolder.brand.setText(model.vehicleModel.brand);
        viewHolder.model.setText(model.vehicleModel.model);
        viewHolder.manufacturing_num.setText(model.vehicleModel.manufacturing_num);
        viewHolder.user_name.setText(model.cz_name);

        // order_type 2 shows "保养时长" with upkeep_time, and any other value, e.g. 1, shows "故障类型"
        // with getD_NAME(). Both branches set both TextViews, so a recycled row keeps no old text.
        if(model.order_type==2){
            viewHolder.tv_order_type.setText("保养时长");
            viewHolder.dictionaries_name.setText(model.upkeep_time);
        }else{
            viewHolder.tv_order_type.setText("故障类型");
            viewHolder.dictionaries_name.setText(model.getD_NAME());
        }
        return convertView;
    }

    class ViewHolder {
        TextView create_time;
        TextView order_no;
        TextView brand;
        TextView model;
        TextView manufacturing_num;
        TextView dictionaries_name;
        TextView user_name;
        TextView tv_order_type;
    }

}

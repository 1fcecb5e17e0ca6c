/*
 * Adapts a list of OrderModel records to item_car_cv rows for a ListView. getView inflates a row
 * only when no recycled view is offered and keeps its five TextViews in a ViewHolder stored as the
 * view's tag, so recycled rows skip findViewById. The adapter keeps the caller's list itself, so
 * changes to it appear once notifyDataSetChanged is called.
 */
package com.lorberex.mechlion.car.adapter;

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
 * Repair records of one vehicle: order number, kind (修 repair / 养 upkeep), fault names, amount
 * and time.
 */
public class CarCVAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OrderModel> listData;

    public CarCVAdapter(Context context, ArrayList<OrderModel> listData) {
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
        // The position doubles as the id; no stable ids are offered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // parent is passed with attachToRoot false, so the row keeps its layout params while
            // the ListView adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_cv, parent, false);
            holder = new ViewHolder();
            holder.tv_type = convertView.findViewById(R.id.cv_type);
            holder.tv_order_no = convertView.findViewById(R.id.cv_order_no);
            holder.tv_money = convertView.findViewById(R.id.cv_money);
            holder.tv_fault = convertView.findViewById(R.id.cv_fault);
            holder.tv_time = convertView.findViewById(R.id.cv_time);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        OrderModel model = listData.get(position);
        // order_type 2 is an upkeep order, every other type a repair.
        if (model.order_type == 2) {
            // Both branches set background and text, so a recycled row never keeps the previous
            // badge.
            holder.tv_type.setBackgroundResource(R.drawable.bg_car_yang);
            holder.tv_type.setText("养");
        } else {
            holder.tv_type.setBackgroundResource(R.drawable.bg_car_xiu);
            holder.tv_type.setText("修");
        }
        holder.tv_order_no.setText(model.order_no);
        // The amount gets the yuan sign in front, e.g. "120" becomes ￥120.
        holder.tv_money.setText("￥" + model.payment_amount);
        holder.tv_fault.setText(model.getD_NAME());
        holder.tv_time.setText(model.create_time);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_type, tv_order_no, tv_money, tv_fault, tv_time;
    }
}

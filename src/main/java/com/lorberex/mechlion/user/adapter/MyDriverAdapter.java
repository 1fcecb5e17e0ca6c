/*
 * Binds the owner's drivers to ListView rows, one DriverInfo per row. A new row is inflated from
 * item_driver only when the ListView offers none to recycle. Its four text views are then cached
 * in a ViewHolder stored as the row's tag. Each bind copies name, phone, card number and car model
 * into those views.
 */
package com.lorberex.mechlion.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.user.model.DriverInfo;

import java.util.ArrayList;

/**
 * Rows of MyDriverActivity: driver name, phone, ID card number and car model. The caller's list is
 * kept by reference.
 */
public class MyDriverAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's own list, so the rows follow its changes after notifyDataSetChanged.
     */
    private ArrayList<DriverInfo> listData;

    public MyDriverAdapter(Context context, ArrayList<DriverInfo> listData) {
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
        // The row position serves as the id, so the driver's id has to be read through getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driver, parent, false);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            holder.tv_card_id = convertView.findViewById(R.id.tv_card_id);
            holder.tv_model = convertView.findViewById(R.id.tv_model);
            convertView.setTag(holder);
        } else {
            // The tag is set when the row is inflated, so this cast holds for every row made by
            // this adapter.
            holder = (ViewHolder) convertView.getTag();
        }

        DriverInfo info = listData.get(position);
        holder.tv_name.setText(info.name);
        holder.tv_phone.setText(info.phone);
        holder.tv_card_id.setText(info.card_id);
        // A driver without a car has a null model. That leaves the view empty and also clears any
        // value left in a recycled row.
        holder.tv_model.setText(info.model);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_card_id;
        TextView tv_model;
    }
}

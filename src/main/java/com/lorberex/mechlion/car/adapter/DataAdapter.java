/*
 * Adapts a list of vehicle readings for a grid or list, capping the rows at a visible count that
 * starts at 6 and that the owner can raise through updata. getView fills each cell from the
 * reading at its position, reusing inflated cells through a ViewHolder stored in the view tag.
 */
package com.lorberex.mechlion.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.car.model.VehicleModel;

import java.util.ArrayList;

/**
 * Real-time readings of a vehicle, one cell per reading (value with unit, and its name). Only the
 * first 6 cells show until updata raises the count.
 */
public class DataAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VehicleModel> listData;
    private int visibleCount = 6;

    public DataAdapter(Context context, ArrayList<VehicleModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * Sets how many cells show; the caller then calls notifyDataSetChanged.
     */
    public void updata(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    @Override
    public int getCount() {
        // The smaller of cap and list size: with 20 readings and the default cap of 6 only 6 cells
        // show, and with 4 readings all 4 show.
        return Math.min(visibleCount, listData.size());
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
        ViewHolder holder;
        // Inflating and looking up the two text views happens once per new cell; a recycled cell
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_data, parent, false);
            holder = new ViewHolder();
            holder.tv_value = convertView.findViewById(R.id.data_value);
            holder.tv_name = convertView.findViewById(R.id.data_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VehicleModel model = listData.get(position);
        holder.tv_value.setText(model.DataValue + model.DataUnit);
        holder.tv_name.setText(model.valueName);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_value, tv_name;
    }
}

/*
 * Binds a list of TenderInfo records to rows inflated from item_tender, with the same
 * holder-in-tag row reuse as the other adapters. Besides copying four text fields, it picks one of
 * two icons by comparing the record's type with a fixed literal.
 */
package com.lorberex.mechlion.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.model.TenderInfo;

import java.util.ArrayList;

public class TenderAdapter extends BaseAdapter {
    private ArrayList<TenderInfo> listData = new ArrayList<>();
    private Context context;

    public TenderAdapter(Context context, ArrayList<TenderInfo> list) {
        this.context = context;
        // The caller's list is kept by reference.
        listData = list;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tender, null);
            viewHolder.img_type = convertView.findViewById(R.id.img_type);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.content = convertView.findViewById(R.id.content);
            viewHolder.project = convertView.findViewById(R.id.project);
            viewHolder.address = convertView.findViewById(R.id.address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TenderInfo info = listData.get(position);
        viewHolder.time.setText(info.time);
        viewHolder.address.setText(info.address);
        viewHolder.content.setText(info.content);
        viewHolder.project.setText(info.project);
        // Only an exact match of the literal selects icon_zhong, and any other value selects
        // icon_zhao. Both branches set an image, so a recycled row never keeps the previous icon.
        // A null type throws here.
        if (info.type.equals("中标")) {
            viewHolder.img_type.setImageResource(R.mipmap.icon_zhong);
        } else {
            viewHolder.img_type.setImageResource(R.mipmap.icon_zhao);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img_type;
        TextView time;
        TextView content;
        TextView project;
        TextView address;
    }
}

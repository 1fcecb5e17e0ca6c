/*
 * Binds a list of RepairServiceInfo records to rows inflated from item_repairservice, one row per
 * list element. The constructor keeps the caller's list by reference, so later changes to it
 * appear once the caller notifies the adapter. getView reuses rows through a ViewHolder kept in
 * the row's tag, and it fills each row's grid from the record's tag strings.
 */
package com.lorberex.mechlion.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.model.RepairServiceInfo;

import java.util.ArrayList;

public class RepairServiceAdapter extends BaseAdapter {
    private ArrayList<RepairServiceInfo> listData = new ArrayList<>();
    private Context context;

    public RepairServiceAdapter(Context context, ArrayList<RepairServiceInfo> list) {
        this.context = context;
        // Replaces the empty list made at the field, so a null list here makes getCount throw.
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
        // The id is just the position, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Only a newly inflated row pays for the findViewById lookups; a recycled row gets the
            // same holder back from getTag below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_repairservice, null);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.grade = convertView.findViewById(R.id.grade);
            viewHolder.num = convertView.findViewById(R.id.num);
            viewHolder.tag = convertView.findViewById(R.id.tag);
            viewHolder.address = convertView.findViewById(R.id.address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RepairServiceInfo info = listData.get(position);
        viewHolder.name.setText(info.name);
        viewHolder.grade.setText(info.evaluate);
        viewHolder.num.setText(info.num);
        viewHolder.address.setText(info.address);
        // Every row shows the same bundled image; img_url is not read here.
        viewHolder.img.setImageResource(R.mipmap.roller);
        // A new ArrayAdapter is built on each bind, so a recycled row never keeps the previous
        // record's tags in its grid.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.simple_list_text, info.tag);
        viewHolder.tag.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView grade;
        TextView num;
        GridView tag;
        TextView address;
    }
}

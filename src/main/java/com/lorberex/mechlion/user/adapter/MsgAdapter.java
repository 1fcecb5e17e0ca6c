/*
 * Binds pushed messages to ListView rows, one MsgInfo per row. getView reuses a recycled row when
 * it gets one, reading the cached ViewHolder from its tag. Otherwise it inflates item_msg and
 * looks up the three text views once. Each call copies the message text, order number and time
 * into the row.
 */
package com.lorberex.mechlion.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.user.model.MsgInfo;

import java.util.ArrayList;

/**
 * Rows of MessageActivity: message text, order number and push time. The caller's list is kept by
 * reference.
 */
public class MsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list instance the caller holds, so edits to it show only after
     * notifyDataSetChanged.
     */
    private ArrayList<MsgInfo> listData;

    public MsgAdapter(Context context, ArrayList<MsgInfo> listData) {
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
        // The position is used as the id; the message's own id is not exposed through this method.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a null convertView inflates a new row; rows that come back for reuse already have
        // this layout and tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
            holder.tv_context = convertView.findViewById(R.id.tv_context);
            holder.tv_order_no = convertView.findViewById(R.id.tv_order_no);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgInfo info = listData.get(position);
        // Every field is set on each bind, so a recycled row shows nothing of its previous
        // message.
        holder.tv_context.setText(info.context);
        holder.tv_order_no.setText(info.order_no);
        holder.tv_time.setText(info.time);
        return convertView;
    }

    class ViewHolder {
        TextView tv_context;
        TextView tv_order_no;
        TextView tv_time;
    }
}

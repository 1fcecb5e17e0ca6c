/*
 * Renders a vertical status timeline from OrderDetailInfo entries, one item_order_detail row each
 * with a time and a status. getItemViewType marks position 0 as the top entry. The top entry hides
 * the line above its dot, shows an orange status and uses the yang dot background. Every later row
 * shows the line, a blue status and the xiu dot. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.lorberex.mechlion.order.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.order.model.OrderDetailInfo;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OrderDetailInfo> listData;
    /**
     * Type codes returned by getItemViewType; only position 0 is TYPE_TOP.
     */
    int TYPE_TOP = 0,TYPE_NORMAL = 1;


    public OrderDetailAdapter(Context context, ArrayList<OrderDetailInfo> listData) {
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
            holder.tvAcceptTime = convertView.findViewById(R.id.tvAcceptTime);
            holder.tvAcceptStation = convertView.findViewById(R.id.tvAcceptStation);
            holder.tvTopLine = convertView.findViewById(R.id.tvTopLine);
            holder.tvDot = convertView.findViewById(R.id.tvDot);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetailInfo model = listData.get(position);
        // getViewTypeCount is not overridden, so both types share one recycling pool; each branch
        // therefore sets visibility, colours and dot so a reused row drops the other type's look.
        if(getItemViewType(position)== this.TYPE_TOP){
            // INVISIBLE rather than GONE keeps the line's space, so the first dot lines up with
            // the others.
            holder.tvTopLine.setVisibility(View.INVISIBLE);
            holder.tvAcceptTime.setTextColor(0xFF999999);
            holder.tvAcceptStation.setTextColor(Color.parseColor("#F5A623"));
            holder.tvDot.setBackgroundResource(R.drawable.bg_car_yang);
        }else if(getItemViewType(position)== this.TYPE_NORMAL){
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvAcceptTime.setTextColor(0xFF999999);
            holder.tvAcceptStation.setTextColor(Color.parseColor("#2D94FE"));
            holder.tvDot.setBackgroundResource(R.drawable.bg_car_xiu);
        }


            holder.tvAcceptTime.setText(model.getTime());
        holder.tvAcceptStation.setText(model.getStatus());

        return convertView;
    }

    /**
     * 两种类型的标签
     */
    @Override
    public int getItemViewType(int position) {
        // For a list [a, b, c], a is TYPE_TOP and b and c are TYPE_NORMAL.
        if(position == 0){
            return TYPE_TOP;
        }else{
            return TYPE_NORMAL;
        }
    }
    static class ViewHolder {
        public TextView tvAcceptTime,tvAcceptStation,tvTopLine,tvDot;

    }
}

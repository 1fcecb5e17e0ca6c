/*
 * Fills a list view with orders, one item_auscultation row per OrderModel, in the order of the
 * list given to the constructor. getView inflates a row only once and caches its text views in a
 * ViewHolder stored as the view's tag, so recycled rows only rebind text. Orders with order_type 2
 * get the "养" badge, a duration label and m_id; every other type gets the "修" badge, a fault-type
 * label and the fault name. Brand, model and build number are read from the order's vehicleModel.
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

public class AuscultationAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept, not copied, so edits to it show after notifyDataSetChanged.
     */
    private ArrayList<OrderModel> listData;

    public AuscultationAdapter(Context context, ArrayList<OrderModel> listData) {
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
        // The row position doubles as the id, so an id names a slot rather than a particular
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_auscultation,null);
            holder.tv_fault = convertView.findViewById(R.id.tv_fault);
            holder.aus_OrderType = convertView.findViewById(R.id.aus_OrderType);
            holder.aus_OrderId = convertView.findViewById(R.id.aus_OrderId);
            holder.aus_Brand = convertView.findViewById(R.id.aus_Brand);
            holder.aus_Model = convertView.findViewById(R.id.aus_Model);
            holder.aus_BuildNum = convertView.findViewById(R.id.aus_BuildNum);
            holder.aus_FaultType = convertView.findViewById(R.id.aus_FaultType);
            holder.aus_ClientName = convertView.findViewById(R.id.aus_ClientName);
            holder.aus_Time = convertView.findViewById(R.id.aus_Time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        OrderModel model = listData.get(position);
        // Both branches set background, badge text, label and value, so a recycled row never keeps
        // the other type's look.
        if(model.order_type == 2){
            holder.aus_OrderType.setBackgroundResource(R.drawable.bg_car_yang);
            holder.aus_OrderType.setText("养");
            holder.tv_fault.setText("保养时长:");
            holder.aus_FaultType.setText(model.m_id);
        }else{
            holder.aus_OrderType.setBackgroundResource(R.drawable.bg_car_xiu);
            holder.aus_OrderType.setText("修");
            holder.tv_fault.setText("故障类型:");
            holder.aus_FaultType.setText(model.getD_NAME());
        }
        holder.aus_OrderId.setText(model.order_no);
        // vehicleModel is dereferenced without a check, so each order must carry one.
        holder.aus_Brand.setText("品牌:"+
                model.vehicleModel.brand);
        holder.aus_Model.setText("型号:"+
                model.vehicleModel.model);
        holder.aus_BuildNum.setText(
                model.vehicleModel.manufacturing_num);
        holder.aus_ClientName.setText(model.cz_name);
        holder.aus_Time.setText(model.create_time);

        return convertView;
    }
    class ViewHolder {
        TextView aus_BuildNum,aus_FaultType,aus_Model,aus_Brand,aus_OrderId,aus_ClientName,aus_Time,aus_OrderType,tv_fault;
    }
}

/*
 * Lists the parts of a repair order in item_parts rows, with fixed column widths scaled from a
 * unit width w and add and cut buttons that change a part's quantity. getView reuses rows through
 * a ViewHolder and decides per part, from its role_id and order_status, whether the buttons show.
 * Empty text fields are filled with "". A button click parses the quantity, writes the new value
 * back into the PartsInfo and redraws the list. It then tells the registered MyBtnClickInterFace
 * which row and which button was pressed.
 */
package com.lorberex.mechlion.order.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.order.model.PartsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 维修单Adapter
 *
 */

public class PartsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PartsInfo> listData;
    Map<String,String> map = new HashMap<>();
    /**
     * Unit width from which every column width is derived; TextView.setWidth takes pixels.
     */
    private int w;
    PartsInfo info = new PartsInfo();
    public PartsAdapter(Context context, ArrayList<PartsInfo> listData,int w) {
        this.context = context;
        this.listData = listData;
        this.w = w;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parts,null);
            holder.parts_Name = convertView.findViewById(R.id.parts_Name);
            holder.parts_Type = convertView.findViewById(R.id.parts_Type);
            holder.parts_Num = convertView.findViewById(R.id.parts_Num);
            holder.parts_Unit = convertView.findViewById(R.id.parts_Unit);
            holder.parts_Price = convertView.findViewById(R.id.parts_Price);
            holder.tv_add = convertView.findViewById(R.id.tv_add);
            holder.tv_cut = convertView.findViewById(R.id.tv_cut);
            convertView.setTag(holder);

            // Widths are set once, when the row is inflated: with w = 10, name and type get 30,
            // quantity 10, unit 15, price 20, and cut and add 5 each. Integer division truncates,
            // so w = 5 gives each button 2.
            holder.parts_Name.setWidth(w*3);
            holder.parts_Type.setWidth(w*3);
            holder.parts_Num.setWidth(w*1);
            holder.parts_Unit.setWidth(w*3/2);
            holder.parts_Price.setWidth(w*2);
            holder.tv_cut.setWidth(w*1/2);
            holder.tv_add.setWidth(w*1/2);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final PartsInfo model = listData.get(position);
        // The buttons hide when role_id is one of the three listed roles or order_status lies
        // outside 7 to 9; role_id must be non-null since equals is called on it.
        if(model.role_id.equals("车主")||model.role_id.equals("司机")|| model.role_id.equals("高管")
                || model.order_status>=10 || model.order_status<=6){
              holder.tv_cut.setVisibility(View.GONE);
              holder.tv_add.setVisibility(View.GONE);
              // Widening the quantity to 2w takes up the w of the two half-width hidden buttons,
              // so the row keeps its total width.
              holder.parts_Num.setWidth(w*2);
        }
        // TextUtils.isEmpty covers both null and "", and setting "" clears text left over from a
        // recycled row.
        if(TextUtils.isEmpty(model.getParts_Type())){
            holder.parts_Type.setText("");
        }else {
            holder.parts_Type.setText(model.getParts_Type());
        }
        if(TextUtils.isEmpty(model.getParts_Unit())){
            holder.parts_Unit.setText("");
        }else {
            holder.parts_Unit.setText(model.getParts_Unit());
        }
        if(TextUtils.isEmpty(model.getParts_Name())){
            holder.parts_Name.setText("");
        }else {
            holder.parts_Name.setText(model.getParts_Name());
        }
        if(TextUtils.isEmpty(model.getParts_Price())){
            holder.parts_Price.setText("");
        }else {
            holder.parts_Price.setText(model.getParts_Price());
        }
        holder.parts_Num.setText(model.getParts_Num());
        // Listeners are set on every bind so they capture this row's position and model, not those
        // of the row the view showed before.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartsInfo info = listData.get(position);
                // The quantity must parse as an integer, or parseInt throws NumberFormatException;
                // "3" becomes "4".
                int num = Integer.parseInt(info.getParts_Num());
                Log.d("num",Integer.toString(num));
                model.setParts_Num(String.valueOf(num+1));
                // Rows are redrawn before the callback, so the listener sees the updated quantity
                // already in the list.
                PartsAdapter.this.notifyDataSetChanged();
                // The click type passed on is the clicked view's id, which tells tv_add from
                // tv_cut.
                if (myBtnClickInterFace != null){
                    myBtnClickInterFace.setClick(position,v.getId());
                }
            }
        });
        holder.tv_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartsInfo info = listData.get(position);
                int num = Integer.parseInt(info.getParts_Num());
                // The quantity drops by one: "3" becomes "2" and "0" becomes "-1".
                model.setParts_Num(String.valueOf(num-1));
                PartsAdapter.this.notifyDataSetChanged();
                if (myBtnClickInterFace != null){
                    myBtnClickInterFace.setClick(position,v.getId());
                }
            }
        });


        return convertView;
    }
    class ViewHolder {
        TextView parts_Num,parts_Type,parts_Unit,parts_Price,parts_Name,tv_cut,tv_add;

    }
    /**
     * Callback for quantity clicks: position is the row, and clickType is the id of the add or cut
     * view.
     */
    public interface MyBtnClickInterFace {
        void setClick(int position, int clickType);
    }
    MyBtnClickInterFace myBtnClickInterFace;

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace){
        this.myBtnClickInterFace=myBtnClickInterFace;
    }

    public Map<String, String> getMap() {
        return map;
    }
}

/*
 * Supplies the rows of a popup list from a list of SersionBean, showing each bean's user name.
 * Each row keeps a ViewHolder in its view tag, so child views are looked up only when a new row is
 * inflated and recycled rows reuse them. The adapter reads the list it was given in place rather
 * than keeping its own copy.
 */
package com.lorberex.mechlion.bindcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.bindcar.model.SersionBean;

import java.util.List;

public class ServersAdapter extends BaseAdapter {

    private List<SersionBean> list;
    private Context context;

    public ServersAdapter(Context context,List<SersionBean> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list would throw here, so callers must pass a non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflate and cache the child views only when there is no recycled row; a recycled row
        // already carries its holder in the tag.
        if(null == view){
            ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_popup_list,null);
            holder.item_text = view.findViewById(R.id.item_text);
            holder.item_weight = view.findViewById(R.id.item_weight);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        SersionBean bean = list.get(position);
        // Only item_weight is bound, and it gets the bean's user name.
        holder.item_weight.setText(bean.getUser_name());
        return view;
    }

    class ViewHolder{
        TextView item_text,item_weight;
    }
}

/*
 * Binds each fault type to a chip TextView whose look follows the item's flag, and flips that flag
 * on tap. Because the selection lives in the data list, it survives scrolling and view reuse.
 * getMap rebuilds the selection from those flags on each call.
 */
package com.lorberex.mechlion.reservation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.reservation.model.BaoXiuInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fault types as chips; a tap selects or deselects one. The selection is each item's flag, so
 * callers can clear it through BaoXiuInfo.setFlag.
 */
public class BaoXiuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BaoXiuInfo> listData;

    public BaoXiuAdapter(Context context, ArrayList<BaoXiuInfo> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * The selected fault types, keyed by their position in the list, in list order.
     */
    public Map<Integer, Object> getMap() {
        // LinkedHashMap keeps ascending position order, and with nothing selected the result is
        // empty. Example: flags set on items 0 and 3 give {0=item0, 3=item3}.
        Map<Integer, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isFlag()) {
                map.put(i, listData.get(i));
            }
        }
        return map;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baoxiu_type, parent, false);
        }
        // The item layout's root must be a TextView for this cast.
        final TextView tv_name = (TextView) convertView;
        final BaoXiuInfo info = listData.get(position);
        // getType holds the display name (dictionaries_name).
        tv_name.setText(info.getType());
        show(tv_name, info.isFlag());
        // The listener is replaced on every bind, so a recycled chip toggles the item now at its
        // position.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the model first and the view redrawn from it, so model
                // and chip stay in step.
                info.setFlag(!info.isFlag());
                show(tv_name, info.isFlag());
            }
        });
        return convertView;
    }

    private void show(TextView tv_name, boolean selected) {
        // Both branches set both colours, so a recycled chip never keeps the other state's look.
        tv_name.setSelected(selected);
        if (selected) {
            tv_name.setBackgroundColor(ContextCompat.getColor(context, R.color.first_level_select));
            tv_name.setTextColor(Color.WHITE);
        } else {
            tv_name.setBackgroundColor(ContextCompat.getColor(context, R.color.global_color));
            tv_name.setTextColor(ContextCompat.getColor(context, R.color.color_text));
        }
    }
}

/*
 * Binds a list of SecondSaleInfo records to rows inflated from item_secondsale, one row per list
 * element. The list given to the constructor is shared with the caller, not copied. getView caches
 * the row's views in a ViewHolder stored as the row tag. It copies the record's text fields into
 * them, then has the shared Universal Image Loader fetch img_url into the row's ImageView.
 */
package com.lorberex.mechlion.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.model.SecondSaleInfo;

import java.util.ArrayList;

public class SecondSaleAdapter extends BaseAdapter {
    private ArrayList<SecondSaleInfo> listData = new ArrayList<>();
    private Context context;

    public SecondSaleAdapter(Context context, ArrayList<SecondSaleInfo> list) {
        this.context = context;
        // The same list object the caller holds, so the caller must call notifyDataSetChanged
        // after changing it.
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
            // Inflated without a parent; the view lookups below run only for new rows, and
            // recycled rows reuse the holder from getTag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_secondsale, null);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.year = convertView.findViewById(R.id.year);
            viewHolder.hour = convertView.findViewById(R.id.hour);
            viewHolder.address = convertView.findViewById(R.id.address);
            viewHolder.type = convertView.findViewById(R.id.type);
            viewHolder.count_price = convertView.findViewById(R.id.count_price);
            viewHolder.first_price = convertView.findViewById(R.id.first_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SecondSaleInfo info = listData.get(position);
        viewHolder.name.setText(info.name);
        viewHolder.year.setText(info.year);
        viewHolder.hour.setText(info.hour);
        viewHolder.address.setText(info.address);
        viewHolder.type.setText(info.type);
        viewHolder.count_price.setText(info.count_price);
        // Prices are shown exactly as the stored strings, with no number formatting.
        viewHolder.first_price.setText(info.first_price);

        // getInstance returns one process-wide loader. It is configured here with library defaults
        // on every bind, before displayImage loads img_url into this row's ImageView in the
        // background.
        ImageLoader mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        mImageLoader.displayImage(info.img_url, viewHolder.img);
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView year;
        TextView hour;
        TextView address;
        TextView type;
        TextView count_price;
        TextView first_price;
    }
}

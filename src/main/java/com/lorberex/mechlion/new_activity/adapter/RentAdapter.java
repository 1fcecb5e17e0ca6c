/*
 * Adapts a list of RentInfo rows for a list view, reading the list it was given directly, so
 * changes to that list are what getCount and getView see next. getView reuses a row view when one
 * is passed in and keeps the row's six child views in a ViewHolder stored as the view's tag. It
 * fills five text fields and hands the image URL to Universal Image Loader.
 */
package com.lorberex.mechlion.new_activity.adapter;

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
import com.lorberex.mechlion.new_activity.model.RentInfo;

import java.util.ArrayList;

public class RentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RentInfo> listData;

    public RentAdapter(Context context, ArrayList<RentInfo> listData) {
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
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder built only when there is no view to reuse; the tag
        // lets a recycled row skip the child lookups.
        if (convertView==null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_sale, null);
            viewHolder.img= convertView.findViewById(R.id.img);
            viewHolder.tv_name= convertView.findViewById(R.id.tv_name);
            viewHolder.tv_type= convertView.findViewById(R.id.tv_type);
            viewHolder.tv_address= convertView.findViewById(R.id.tv_address);
            viewHolder.tv_count_price= convertView.findViewById(R.id.tv_count_price);
            viewHolder.tv_first_price= convertView.findViewById(R.id.tv_first_price);
            convertView.setTag(viewHolder);
        }
        // Both paths reach this line with a tagged view, so the cast holds as long as only this
        // adapter creates these rows.
        ViewHolder holder=(ViewHolder)convertView.getTag();
        //设置数据
        RentInfo groupRentInfo=listData.get(position);
        holder.tv_name.setText(groupRentInfo.name);
        holder.tv_type.setText(groupRentInfo.type);
        holder.tv_address.setText(groupRentInfo.address);
        holder.tv_count_price.setText(groupRentInfo.count_price);
        holder.tv_first_price.setText(groupRentInfo.first_price);
        // The shared loader is given a default configuration for this context before displayImage
        // fetches img_url into the row's image view.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(groupRentInfo.img_url, holder.img);
        return convertView;
    }

    /**
     * Caches the six child views of one item_car_sale row.
     */
    class ViewHolder{
        ImageView img;
        TextView tv_name;
        TextView tv_type;
        TextView tv_address;
        TextView tv_count_price;
        TextView tv_first_price;
    }
}

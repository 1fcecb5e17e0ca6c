/*
 * Shows a list of images, one item_picture row per string in the list. Each string is handed to
 * Universal Image Loader as the image URI for that row's ImageView. Rows are recycled through a
 * ViewHolder kept in the view's tag, and the image is requested again on every bind.
 */
package com.lorberex.mechlion.order.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorberex.mechlion.R;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> listData;

    public PictureAdapter(Context context, ArrayList<String> listData) {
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
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture,null);
            holder.iv_picture = convertView.findViewById(R.id.iv_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The loader is a process-wide singleton; init with the default configuration runs before
        // each display so it is configured before first use.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // displayImage loads asynchronously and binds the result to the given view, so a recycled
        // row is pointed at the image for its current position.
        imageLoader.displayImage(listData.get(position), holder.iv_picture);

        return convertView;
    }



    class ViewHolder {
        ImageView iv_picture;
    }
}

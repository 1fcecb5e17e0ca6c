/*
 * Shows the picked LocalMedia items as ImageViews in a RecyclerView. While the list is below the
 * cap, it adds one extra cell at the end that reports taps to the listener passed to the
 * constructor. Item count, view type and binding all key on list.size(), so the add cell, when
 * shown, sits just after the last picture.
 */
package com.lorberex.mechlion.reservation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorberex.mechlion.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a work order, followed by an "add" cell while fewer than selectMax are
 * picked. Tapping the add cell calls onAddPicClickListener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    private onAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Cap on pictures; at or above it the add cell disappears.
     */
    private int selectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // Example: with a cap of 9, three pictures give 4 cells with the add cell at position 3,
        // and nine pictures give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Past the cap no position equals list.size(), so TYPE_ADD never comes up.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused only within their view type, so the click listener set here stays on
        // add cells.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            LocalMedia media = list.get(position);
            // The compressed file is shown when the picker produced one, otherwise the original
            // path.
            String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            Glide.with(context).load(path).into(holder.image);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View view) {
            super(view);
            // The item layout's root must be an ImageView for this cast.
            image = (ImageView) view;
        }
    }
}

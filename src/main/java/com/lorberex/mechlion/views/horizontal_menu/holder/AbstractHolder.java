package com.lorberex.mechlion.views.horizontal_menu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of one menu cell. initView runs from the constructor to find the cell's views;
 * bindView fills them for an entry.
 */
public abstract class AbstractHolder<T> extends RecyclerView.ViewHolder {

    public AbstractHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View rootView);

    public abstract void bindView(RecyclerView.ViewHolder holder, T data, int position);
}

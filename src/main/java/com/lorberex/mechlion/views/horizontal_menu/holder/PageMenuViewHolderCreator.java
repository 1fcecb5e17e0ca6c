package com.lorberex.mechlion.views.horizontal_menu.holder;

import android.view.View;

/**
 * Supplies the cell layout of a PageMenuLayout and the holder for each inflated cell.
 */
public interface PageMenuViewHolderCreator {

    int getLayoutId();

    AbstractHolder createHolder(View itemView);
}

/*
 * Measures every row of a ListView and fixes the list's height to their sum plus dividers and
 * padding, so all rows show without the list scrolling.
 */
package com.lorberex.mechlion.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {

    /** Sets the list's height to the total height of its rows and dividers. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A list without an adapter keeps its current height.
        if (adapter == null) {
            return;
        }
        // With a known width, rows are measured no wider than the list. Before layout the width is
        // 0, and rows take their natural width, which can undercount wrapped text.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh row per item, independent of the rows on
            // screen.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only fall between rows. For example, 3 rows of 50 px with 2 px dividers and no
        // padding give 150 + 4 = 154 px.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}

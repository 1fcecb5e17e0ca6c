/*
 * Splits a list of entries into pages of eight cells and shows them in a ViewPager that fills this
 * FrameLayout. setPageDatas builds one RecyclerView per page up front, each with a four-column
 * grid and a CellAdapter over part of the data. It then hands the finished list to a PagerAdapter
 * that only attaches and detaches those views. Cells are inflated from the creator's layout and
 * bound with their position in the whole list, so a holder sees the same index whichever page it
 * sits on.
 */
package com.lorberex.mechlion.views.horizontal_menu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorberex.mechlion.views.horizontal_menu.holder.AbstractHolder;
import com.lorberex.mechlion.views.horizontal_menu.holder.PageMenuViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of entries in pages of two rows by four columns; swipe sideways for the next page.
 */
public class PageMenuLayout<T> extends FrameLayout {

    private static final int ROWS = 2;
    private static final int COLUMNS = 4;

    private final ViewPager viewPager;

    public PageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageDatas(List<T> datas, PageMenuViewHolderCreator creator) {
        final List<View> pages = new ArrayList<>();
        // Eight entries per page. With 19 entries the loop starts pages at 0, 8 and 16, and the
        // last page holds three.
        int pageSize = ROWS * COLUMNS;
        for (int start = 0; start < datas.size(); start += pageSize) {
            RecyclerView page = new RecyclerView(getContext());
            page.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            // subList is a view over the caller's list rather than a copy. start becomes the
            // adapter's offset for reported positions.
            page.setAdapter(new CellAdapter<>(datas.subList(start, Math.min(start + pageSize, datas.size())), start, creator));
            pages.add(page);
        }
        // An empty list gives no pages, so the pager shows nothing.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * The cells of one page; positions passed to bindView count from the first entry of the menu.
     */
    private static class CellAdapter<T> extends RecyclerView.Adapter<AbstractHolder<T>> {

        private final List<T> items;
        private final int offset;
        private final PageMenuViewHolderCreator creator;

        CellAdapter(List<T> items, int offset, PageMenuViewHolderCreator creator) {
            this.items = items;
            this.offset = offset;
            this.creator = creator;
        }

        @SuppressWarnings("unchecked")
        @Override
        public AbstractHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            return creator.createHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AbstractHolder<T> holder, int position) {
            // offset + position means cell 2 of the second page (offset 8) is bound with position
            // 10.
            holder.bindView(holder, items.get(position), offset + position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

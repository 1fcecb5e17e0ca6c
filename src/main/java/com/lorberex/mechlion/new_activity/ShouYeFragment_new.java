/*
 * Builds the home screen fragment: onCreateView inflates the layout, then fills the entrance list,
 * wires the views, and finally lays out the paged icon menu. The order matters because the menu
 * needs both the entrance list and the menu view found during view wiring. The view wiring loads
 * six demo rental rows into listData and hands that same list to RentAdapter for the list view. It
 * also starts a three-line text marquee and sets a banner whose first slide is a local image,
 * followed by the DataUtils items. A scroll listener recolors the top bar and search box as the
 * page moves, and tapping some menu icons opens other activities.
 */
package com.lorberex.mechlion.new_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.activity.RepairServiceActivity;
import com.lorberex.mechlion.business.activity.SecondSaleActivity;
import com.lorberex.mechlion.business.activity.TenderActivity;
import com.lorberex.mechlion.new_activity.adapter.RentAdapter;
import com.lorberex.mechlion.new_activity.model.RentInfo;
import com.lorberex.mechlion.views.MyListView;
import com.lorberex.mechlion.views.MyScrollView;
import com.lorberex.mechlion.views.ScrollTextView;
import com.lorberex.mechlion.views.banner.BannerItem;
import com.lorberex.mechlion.views.banner.BannerView;
import com.lorberex.mechlion.views.banner.DataUtils;
import com.lorberex.mechlion.views.banner.SimpleBannerAdapter;
import com.lorberex.mechlion.views.horizontal_menu.PageMenuLayout;
import com.lorberex.mechlion.views.horizontal_menu.holder.AbstractHolder;
import com.lorberex.mechlion.views.horizontal_menu.holder.PageMenuViewHolderCreator;
import com.lorberex.mechlion.views.horizontal_menu.model.ModelHomeEntrance;
import com.lorberex.mechlion.views.horizontal_menu.utils.ScreenUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class ShouYeFragment_new extends SupportFragment {

    LinearLayout myTop;//顶部设为盒子查看滑动渐渐消失
    ScrollTextView marqueeText;//文字跑马灯
    RentAdapter adapter;//列表适配器
    /**
     * The same list instance is handed to RentAdapter, so getlvData must fill it before the
     * adapter first reads its size.
     */
    ArrayList<RentInfo> listData = new ArrayList<>();//存储所有的数据
    List<Drawable> imagesDrawable = new ArrayList<>();
    /**
     * Root of the inflated layout; every findViewById in initView reads from it, so it must be
     * assigned before initView runs.
     */
    View view;
    BannerView banner_view;
    EditText et_search;
    MyListView lv_rent;
    MyScrollView mysv;
    private PageMenuLayout<ModelHomeEntrance> mPageMenuLayout;//横滑图标View
    /**
     * Built by initData and read by init; it stays null until initData has run.
     */
    private List<ModelHomeEntrance> homeEntrances;//横滑图标菜单

    public static ShouYeFragment_new newInstance() {

        return new ShouYeFragment_new();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_shouye,null);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // initData must come before init, which passes homeEntrances to the menu, and initView
        // must come before init, which uses the mPageMenuLayout found there.
        initData();
        initView();
        init();
        return view;
    }

    void initView(){
        et_search=view.findViewById(R.id.et_search);
        mPageMenuLayout=view.findViewById(R.id.pagemenu);
        lv_rent=view.findViewById(R.id.lv_rent);
        // Filled before the adapter is built, so the first getCount already sees six rows.
        getlvData();
        adapter = new RentAdapter(getActivity(), listData);
        lv_rent.setAdapter(adapter);
        marqueeText=view.findViewById(R.id.marqueeText);
        List<String> list = new ArrayList<>();
        list.add("今日测试股票 上市");
        list.add("今日科伦药业 中国人保 可申购");
        list.add("今日中国平安 上市");
        // The lines are set before startScroll so the marquee has content when it begins moving.
        marqueeText.setList(list);
        marqueeText.startScroll();

        List<BannerItem> items = new ArrayList<>();
        BannerItem shovel = new BannerItem();
        shovel.setPic(R.mipmap.shovel);
        shovel.setTitle("title7");
        items.add(shovel);
        // The local shovel image is slide one, and the DataUtils items follow after it in their
        // own order.
        items.addAll(DataUtils.getItems());
        banner_view = view.findViewById(R.id.banner_view);
        banner_view.setAdapter(new SimpleBannerAdapter<BannerItem>(items) {
            @Override
            public void bindImage(ImageView imageView, BannerItem item) {
                // Placeholder and error both show the launcher icon; DiskCacheStrategy.RESOURCE
                // keeps only the decoded, transformed result on disk, not the source data.
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .dontAnimate()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // For the first slide getPic returns a drawable resource id, which Glide loads
                // directly without any network fetch.
                Glide.with(getActivity()).setDefaultRequestOptions(options).load(item.getPic()).into(imageView);
            }

            @Override
            public void bindTitle(TextView tv, BannerItem item) {
                // Concatenating with an empty string turns whatever getTitle returns into text, so
                // a null title shows as the word null instead of throwing.
                tv.setText("" + item.getTitle());
            }
        });

        myTop=view.findViewById(R.id.myTop);
        // Raises the top bar above its siblings so the scrolling content passes underneath it
        // rather than over it.
        myTop.bringToFront();

        mysv =view.findViewById(R.id.mysv);
        mysv.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                // oldt is the previous vertical offset: 1 to 99 gives a transparent bar, 101 to
                // 199 gives blue with partial alpha, and 200 or more gives opaque blue with the
                // gray search background; for example, oldt 150 takes the middle branch. An offset
                // of 0, exactly 100, or below zero matches no branch, so the colors from the last
                // matching call remain.
                if (oldt>0&&oldt<100){
                    myTop.setBackgroundColor(Color.parseColor("#00CCCCCC"));//透明色
                    et_search.setBackgroundResource(R.drawable.bg_index_search);
                }else if(oldt>100&&oldt<200){
                    myTop.setBackgroundColor(Color.parseColor("#C82D94FE"));
                    et_search.setBackgroundResource(R.drawable.bg_index_search);
                }else if (oldt>=200) {
                    myTop.setBackgroundColor(Color.parseColor("#FF2D94FE"));
                    et_search.setBackgroundResource(R.drawable.bg_index_search_gray);
                }
            }
        });
    }

    private void init() {
        // The page height is half the screen width, while each item built in initView below is a
        // quarter of it, so two item rows fit; on a 1080 px wide screen the page is 540 px and
        // each item is 270 px.
        mPageMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth() / 2.0f)));
        mPageMenuLayout.setPageDatas(homeEntrances, new PageMenuViewHolderCreator() {
            @Override
            public int getLayoutId() {
                return R.layout.item_home_entrance;
            }

            @Override
            public AbstractHolder createHolder(View rootView) {
                // initView looks up the icon and label once per holder, and bindView then reuses
                // those references for every entry the holder shows.
                return new AbstractHolder<ModelHomeEntrance>(rootView) {
                    private ImageView entranceIconImageView;
                    private TextView entranceNameTextView;

                    @Override protected void initView(View rootView) {
                        entranceIconImageView = rootView.findViewById(R.id.entrance_image);
                        entranceNameTextView = rootView.findViewById(R.id.entrance_name);
                        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (ScreenUtil.getScreenWidth() / 4.0f)));
                    }

                    @Override public void bindView(final RecyclerView.ViewHolder holder, final ModelHomeEntrance data, int position) {
                        entranceNameTextView.setText(data.getName());
                        entranceIconImageView.setImageResource(data.getImage());

                        // A new listener is set on every bind and replaces the previous one, so a
                        // recycled item view opens the activity for the entry it currently shows.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The switch matches on the display name: only three of the eight
                                // names from initData open an activity, and a tap on any other
                                // entry does nothing.
                                switch (data.getName()){
                                    case "二手出售":
                                        startActivity(new Intent(getActivity(), SecondSaleActivity.class));
                                        break;
                                    case "招标中标":
                                        startActivity(new Intent(getActivity(), TenderActivity.class));
                                        break;
                                    case "维修服务":
                                        startActivity(new Intent(getActivity(), RepairServiceActivity.class));
                                        break;

                                }
                            }
                        });
                    }
                };

            }
        });
        mPageMenuLayout.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {

            }


        });
    }


    /**
     * Each entry pairs a label, which the click switch in init matches exactly, with a mipmap icon
     * id; renaming a label here without updating the switch stops that icon from opening its
     * activity.
     */
    private void initData() {
        homeEntrances = new ArrayList<>();
        homeEntrances.add(new ModelHomeEntrance("车型对比", R.mipmap.car_comparison));
        homeEntrances.add(new ModelHomeEntrance("维修服务", R.mipmap.repair_service));
        homeEntrances.add(new ModelHomeEntrance("机械出租", R.mipmap.renting_machine));
        homeEntrances.add(new ModelHomeEntrance("二手出售", R.mipmap.second_sale));
        homeEntrances.add(new ModelHomeEntrance("招标中标", R.mipmap.tender));
        homeEntrances.add(new ModelHomeEntrance("企业招聘", R.mipmap.enterprise_recruit));
        homeEntrances.add(new ModelHomeEntrance("个人信息", R.mipmap.index_userinfo));
        homeEntrances.add(new ModelHomeEntrance("申请试用", R.mipmap.free_trial));
    }

    /***
     * 图片加载
     * @param url
     * @return 加载失败时为 null
     */
    private Drawable loadImageFromNetwork(String url) {
        Drawable drawable = null;
        try {
            // Opens the URL stream and decodes it on the calling thread in one step; an
            // IOException and an undecodable stream both leave drawable null, and the log lines
            // below record which result came back.
            drawable = Drawable.createFromStream(
                    new URL(url).openStream(), "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }

        return drawable;
    }

    /**
     * Replaces listData with six identical demo rows, so a recreated view shows six again.
     */
    void getlvData() {
        listData.clear();
        RentInfo rentInfo;
        // All six rows carry identical field values, including the same image URL, so every row
        // loads the same picture.
        for (int i = 0; i < 6; i++) {
            rentInfo = new RentInfo();
            rentInfo.name = "进口挖掘机出租";
            rentInfo.type = "履带式装载车";
            rentInfo.address = "无锡惠山区";
            rentInfo.count_price = "9.8万";
            rentInfo.first_price = "首付4.8万";
            rentInfo.img_url = "http://pic27.photophoto.cn/20130423/0021033833938090_b.jpg";
            listData.add(rentInfo);
        }
    }

    /**
     * Treats the path it receives as a Drawable and sets it as the view's background, so passing
     * anything else as path throws ClassCastException.
     */
    private static class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setBackground((Drawable) path);
        }
    }
}

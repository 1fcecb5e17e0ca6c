/*
 * Builds a role-dependent tab screen next to a WebView that shows a bundled asset page.
 * onCreateView registers with EventBus, reads the token and role name from the "userInfo"
 * preferences, then builds the tabs and pager pages from that role. A "finish" String event on the
 * bus rereads the preferences and rebuilds the tabs and page list in place, then returns to the
 * last page chosen. Selecting the third page opens WebActivity instead of recording the selection.
 * The page script can call apply() through the "zowen" bridge to open AboutActivity.
 */
package com.lorberex.mechlion.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.WebActivity;
import com.lorberex.mechlion.index.MainActivity;
import com.lorberex.mechlion.tool.adapter.MyPagerAdapter;
import com.lorberex.mechlion.user.AboutActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.views.EnhanceTabLayout;

import io.reactivex.annotations.Nullable;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolFragment extends Fragment {
    @Nullable
    ViewGroup container;

    String TAG = "ToolFragment";

    LayoutInflater inflater;
    View view;
    Bundle savedInstanceState;

    /**
     * Filled only by getShared; both default to "" when the key is missing, so role_name is
     * non-null once getShared has run.
     */
    String token, role_name;

    TestFragment carFragment = new TestFragment();
    EnhanceTabLayout enhance_tab_layout;
    CustomViewPager view_pager;
    MyPagerAdapter adapter;
    List<Fragment> fragmentList;
    List<String> list_Title;

    public static ToolFragment newInstance() {
        ToolFragment fragment = new ToolFragment();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tool, null);
        LogUtil.d(TAG,"选项卡(工单，车辆，看板)");
        // Unregistered in onDestroyView, so a recreated view registers again.
        EventBus.getDefault().register(this);
        // Must come before initView, because initView and setView call methods on role_name.
        getShared();
        initView();
        touch();
        return view;
    }

    private WebView webView;

    private void initView(){
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object under the name "zowen"; only methods annotated
        // @JavascriptInterface, here apply(), are callable from the page.
        webView.addJavascriptInterface(new Javcscript(), "zowen");
        webView.loadUrl("file:///android_asset/web/instrument/index.html");
        view_pager = view.findViewById(R.id.view_pager);
        enhance_tab_layout = view.findViewById(R.id.enhance_tab_layout);
        enhance_tab_layout.delTab();
        // Runs after view_pager and enhance_tab_layout are looked up, since it changes the
        // visibility of both.
        setView();
        //查看订单，车辆，看板
        if (role_name.equals("高管")||role_name.equals("管理员")) {
            enhance_tab_layout.addTab("工单");
            enhance_tab_layout.addTab("车辆");
            enhance_tab_layout.addTab("看板");
        } else {
            enhance_tab_layout.addTab("工单");
            enhance_tab_layout.addTab("车辆");
        }

        fragmentList = new ArrayList<>();
        list_Title = new ArrayList<>();
        //查看订单，车辆，看板
        if (role_name.equals("高管")||role_name.equals("管理员")) {
            fragmentList.add(new OrderFragment_new());
            fragmentList.add(new TestFragment());
            fragmentList.add(new Fragment());
            list_Title.add("工单");
            list_Title.add("车辆");
            list_Title.add("看板");
        } else {
            fragmentList.add(new OrderFragment_new());
            fragmentList.add(new TestFragment());
            list_Title.add("工单");
            list_Title.add("车辆");
        }
        // finish() later clears and refills these same two list objects and then notifies this
        // adapter, rather than building a new one.
        adapter = new MyPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(), fragmentList, list_Title);
        view_pager.setAdapter(adapter);
        // A limit of 2 keeps up to two pages on each side of the current one, so with at most
        // three pages every page stays loaded.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setScanScroll(false);
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhance_tab_layout.getTabLayout()));//ViewPager 与 TabLayout 绑定
        enhance_tab_layout.setupWithViewPager(view_pager);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Position 2 exists only for the two roles. It opens WebActivity with
                // HttpUtils.WEB_URL plus "dataStatistics" under "salesInfoUrl" and leaves
                // selectPage unchanged; for example, after page 1 then the dashboard, selectPage
                // stays 1.
                if (position==2){
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("salesInfoUrl", HttpUtils.WEB_URL+"dataStatistics");
                    startActivity(intent);
                }else {
                    selectPage = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    //设置显示和隐藏
    public void setView(){
        // An empty role or "游客" hides both the pager and the tabs; any other role name shows them.
        if (!TextUtils.isEmpty(role_name)&&!role_name.equals("游客")){
            view_pager.setVisibility(View.VISIBLE);
            enhance_tab_layout.setVisibility(View.VISIBLE);
        }else {
            view_pager.setVisibility(View.GONE);
            enhance_tab_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Starts at 0, so finish() shows the first tab when no page has been selected yet.
     */
    int selectPage;
    //获取本地数据
    private void getShared(){
        // Keys "Authorization" and "role_name" in the private "userInfo" file.
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        token = preferences.getString("Authorization","");
        role_name = preferences.getString("role_name", "");
    }

    //收到"finish"事件后重新读取角色并刷新选项卡
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String name) {
        // Every String posted on the default bus arrives here; only "finish" triggers the rebuild.
        if ("finish".equals(name)) {
            getShared();
            setView();
            enhance_tab_layout.delTab();

            if (role_name.equals("高管")||role_name.equals("管理员")) {
                enhance_tab_layout.addTab("工单");
                enhance_tab_layout.addTab("车辆");
                enhance_tab_layout.addTab("看板");
            } else {
                enhance_tab_layout.addTab("工单");
                enhance_tab_layout.addTab("车辆");
            }
            // Refilled in place, because these are the same list objects handed to MyPagerAdapter
            // in initView.
            fragmentList.clear();
            list_Title.clear();
            if (role_name.equals("高管")||role_name.equals("管理员")) {
                fragmentList.add(new OrderFragment_new());
                fragmentList.add(new TestFragment());
                fragmentList.add(new Fragment());
                list_Title.add("工单");
                list_Title.add("车辆");
                list_Title.add("看板");
            } else {
                fragmentList.add(new OrderFragment_new());
                fragmentList.add(new TestFragment());
                list_Title.add("工单");
                list_Title.add("车辆");
            }
            // The pager learns the new page count before it moves. selectPage is only ever 0 or 1,
            // so it exists in both the two-tab and three-tab sets.
            adapter.notifyDataSetChanged();
            view_pager.setCurrentItem(selectPage);
        }

    }

    //webview
    class Javcscript implements JavascriptInterface {
        @JavascriptInterface
        public void apply() {
            // The "web" value is not "关于我们", so AboutActivity takes its form branch and loads the
            // external form URL.
            Intent intent = new Intent(getActivity(),AboutActivity.class);
            intent.putExtra("web","申请试用");
            startActivity(intent);
            //加载一个空页面刷新还原点击地址
            // The page calls apply() on a background thread, so the WebView call goes to the
            // WebView's own thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("file:///android_asset/web/instrument/skipApply.html");
                }
            });
        }

        /**
         * JavascriptInterface is an annotation type, so implementing it as a class requires these
         * four Annotation members; each returns a constant.
         */
        @Override
        public Class<? extends Annotation> annotationType() {
            return null;
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The cast needs the fragment to be attached to a MainActivity, or it throws
     * ClassCastException.
     */
    void touch() {
        MainActivity.MyTouchListener listener = new MainActivity.MyTouchListener() {

            @Override
            public void onTouchEvent(MotionEvent event) {
                event.getAction();
            }
        };

        ((MainActivity) getActivity()).registerMyTouchListener(listener);


    }

    void notice() {
    }
}

/*
 * Builds the main screen's bottom tab bar and switches between its tab fragments, choosing the
 * tabs by the role_name stored in the userInfo preferences. onCreateView reads those preferences
 * before initView, because initView branches on role_name. onActivityCreated then creates or
 * recovers three child fragments in mFragments, and selecting a tab shows the matching one. For
 * the 高管 role, a fourth tab starts BoardActivity instead of showing a fragment. onStart reselects
 * the tab recorded in clickPos.
 */
package com.lorberex.mechlion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.board.BoardActivity;
import com.lorberex.mechlion.business.BusinessFragment;
import com.lorberex.mechlion.new_activity.ShouYeFragment_new;
import com.lorberex.mechlion.order.OrderFragment;
import com.lorberex.mechlion.widget.BottomBar;
import com.lorberex.mechlion.widget.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class MainFragment extends SupportFragment {

    DrawerLayout drawer;
    View nav_head;
    BottomBar mBottomBar;
    View view;
    String remaining_sum;
    String id;
    String s_id;
    String role_name;
    String token;
    String user_name;

    public static MainFragment newInstance() {

        // The bundle is empty; the fragment takes no launch arguments and reads its user data from
        // preferences instead.
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final int REQ_MSG = 10;
    /**
     * Tab positions double as indexes into mFragments, in the same order the tabs are added in
     * initView.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;
    /**
     * Only indexes FIRST to THIRD are ever assigned; the fourth tab opens an activity, so its slot
     * stays null.
     */
    SupportFragment[] mFragments = new SupportFragment[4];
    /**
     * Last fragment tab shown; it starts at the home tab.
     */
    int clickPos = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        // Must precede initView, which compares role_name; a missing role defaults to "" and so
        // gets the three-tab bar.
        getShared();
        initView();
        initNav();
        return view;
    }

    private void initView() {
        mBottomBar = view.findViewById(R.id.bottomBar);
        // Exact string match; any other role, including an empty one, gets no board tab.
        if (role_name.equals("高管")) {
            mBottomBar.addItem(new BottomBarTab(_mActivity, R.mipmap.shouye, "首页"))
                    .addItem(new BottomBarTab(_mActivity, R.mipmap.gongdan, "工单"))
                    .addItem(new BottomBarTab(_mActivity, R.mipmap.shangji, "商机"))
                    .addItem(new BottomBarTab(_mActivity, R.mipmap.kanban, "看板"));
        } else {
            mBottomBar.addItem(new BottomBarTab(_mActivity, R.mipmap.shouye, "首页"))
                    .addItem(new BottomBarTab(_mActivity, R.mipmap.gongdan, "工单"))
                    .addItem(new BottomBarTab(_mActivity, R.mipmap.shangji, "商机"));
        }
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Same role test as above, so positions line up with the tabs actually added.
                if (role_name.equals("高管")) {
                    switch (position) {
                        case FIRST:
                            showHideFragment(mFragments[position]);
                            clickPos = FIRST;
                            break;
                        case SECOND:
                            clickPos = SECOND;
                            showHideFragment(mFragments[position]);
                            break;
                        case THIRD:
                            clickPos = THIRD;
                            showHideFragment(mFragments[position]);
                            break;
                        case FOUR:
                            // clickPos is left unchanged, so onStart after returning from the
                            // board still holds the last fragment tab.
                            startActivity(new Intent(getActivity(), BoardActivity.class));
                            break;
                    }
                } else {
                    switch (position) {
                        case FIRST:
                            showHideFragment(mFragments[position]);
                            clickPos = FIRST;
                            break;
                        case SECOND:
                            clickPos = SECOND;
                            showHideFragment(mFragments[position]);
                            break;
                        case THIRD:
                            clickPos = THIRD;
                            showHideFragment(mFragments[position]);
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the home fragment already exists as a child (restored after recreation), the three
        // are looked up rather than created, which avoids duplicate fragments; FIRST is shown on a
        // fresh load.
        SupportFragment firstFragment = findChildFragment(ShouYeFragment_new.class);
        if (firstFragment == null) {
            mFragments[FIRST] = ShouYeFragment_new.newInstance();
            mFragments[SECOND] = OrderFragment.newInstance();
            mFragments[THIRD] = BusinessFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST, mFragments[FIRST]
                    , mFragments[SECOND], mFragments[THIRD]);
        } else {
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(OrderFragment.class);
            mFragments[THIRD] = findChildFragment(BusinessFragment.class);
        }

    }


    @Override
    public void onDestroyView() {
        // Unregisters from the default EventBus before the superclass tears the view down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    void initNav() {
    }

    void getShared() {

        // Needs the fragment attached to an activity; each key defaults to an empty string when
        // absent.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        remaining_sum = sp.getString("remaining_sum", "");
        id = sp.getString("id", "");
        s_id = sp.getString("s_id", "");
        role_name = sp.getString("role_name", "");
        // The token is stored under the "Authorization" key rather than "token".
        token = sp.getString("Authorization", "");
        user_name = sp.getString("user_name", "");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from BoardActivity, re-selecting the tab saved
        // in clickPos.
        mBottomBar.setCurrentItem(clickPos);
    }

}

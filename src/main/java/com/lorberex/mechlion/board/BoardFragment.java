/*
 * Container for the management board. In onCreateView it reads the saved user info, builds the
 * header and a four-tab bottom bar, and then runs a blocking request that fills the shared static
 * BoardInfo. onActivityCreated runs after onCreateView, and only then are the four tab fragments
 * created or recovered. Each of them reads that static model when it builds its view, so the
 * request has already finished. Selecting a tab shows its fragment and hides the others.
 */
package com.lorberex.mechlion.board;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.board.model.BoardInfo;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.widget.BoardBottomBar;
import com.lorberex.mechlion.widget.BoardTab;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONObject;

/**
 * 管理告板
 */
public class BoardFragment extends SupportFragment {

    /**
     * Tab indices follow the order of addItem calls and double as slots in mFragments.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;


    BoardBottomBar mBottomBar;

    /**
     * Empty until onActivityCreated fills it, so a tab switch before then would pass null.
     */
    SupportFragment[] mFragments = new SupportFragment[4];

    //header
    ImageView leftbreak;
    DrawerLayout drawer;


    /**
     * Filled by getShared from the userInfo preferences; any missing key becomes an empty string.
     */
    String remaining_sum,id,s_id,role_name,user_name,token;

    View view;
    private static final int REQ_MSG = 10;

    /**
     * 单例BoardInfo
     */
    public final static BoardInfo model = new BoardInfo();

    public static BoardFragment newInstance() {
        Bundle args = new Bundle();
        BoardFragment fragment = new BoardFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_board, container, false);

        // Lifting the thread policy lets load() make its network call synchronously on the main
        // thread without StrictMode stopping it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // getShared must come first, because load() needs s_id and token.
        getShared();
        initView();
        load();
        return view;
    }

    public final static BoardInfo getmodel(){
        return model;
    }

    /**
     * Posts s_id with the stored token and copies seven sub-objects into the shared model, but
     * only when code is 10000. Any other code or a failed request leaves the model as it was. A
     * missing key throws midway, leaving only the fields assigned before it updated, and the
     * exception is just printed.
     */
    private void load(){
        Map<String,String> params = new HashMap<>();
        params.put("s_id",s_id);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.getKanBanInfo,params,token);
        try{
            JSONObject object = new JSONObject(json);
            int code = object.getInt("code");
            if(code == 10000){
                JSONObject data = object.getJSONObject("data");
                model.todayYuYue = data.getJSONObject("todayYuYue");
                model.liShiCount = data.getJSONObject("liShiCount");
                model.todayShouLi = data.getJSONObject("todayShouLi");
                model.todayChuGong = data.getJSONObject("todayChuGong");
                model.todayFinish = data.getJSONObject("todayFinish");
                model.shouRuCount = data.getJSONObject("shouRuCount");
                model.liShiFinish = data.getJSONObject("liShiFinish");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        //header
        leftbreak = view.findViewById(R.id.leftbreak);
        leftbreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        //BottomBar
        mBottomBar = view.findViewById(R.id.bottomBar);
        mBottomBar.addItem(new BoardTab(_mActivity, R.mipmap.day_yuyue, "今日预约"))
                .addItem(new BoardTab(_mActivity, R.mipmap.day_chugong, "今日出工"))
                .addItem(new BoardTab(_mActivity, R.mipmap.day_profile, "今日营收"))
                .addItem(new BoardTab(_mActivity, R.mipmap.day_tongji, "历史统计"));

        mBottomBar.setOnTabSelectedListener(new BoardBottomBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position, int prePosition) {

                // Each position shows the fragment in the matching slot; unknown positions do
                // nothing.
                switch (position) {
                    case FIRST:
                        showHideFragment(mFragments[FIRST]);
                        break;
                    case SECOND:
                        showHideFragment(mFragments[SECOND]);
                        break;
                    case THIRD:
                        showHideFragment(mFragments[THIRD]);
                        break;
                    case FOUR:
                        showHideFragment(mFragments[FOUR]);
                        break;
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
        // If DayResFragment is already a child, the fragments were restored, so existing instances
        // are reused instead of loading duplicates.
        SupportFragment firstFragment = findChildFragment(DayResFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = DayResFragment.newInstance();
            mFragments[SECOND] = DayWorkFragment.newInstance();
            mFragments[THIRD] = DayProFragment.newInstance();
            mFragments[FOUR] = DayCountFragment.newInstance();

            // All four are attached to fl_tab_container at once, and the FIRST one starts visible.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST, mFragments[FIRST], mFragments[SECOND], mFragments[THIRD], mFragments[FOUR]);
        } else {

            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(DayWorkFragment.class);
            mFragments[THIRD] = findChildFragment(DayProFragment.class);
            mFragments[FOUR] = findChildFragment(DayCountFragment.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    void getShared(){
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        remaining_sum = sp.getString("remaining_sum","");
        id = sp.getString("id","");
        s_id = sp.getString("s_id","");
        role_name = sp.getString("role_name","");
        token = sp.getString("Authorization","");
        user_name = sp.getString("user_name","");
    }
}

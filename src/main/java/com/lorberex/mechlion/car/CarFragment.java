/*
 * Hosts three child tabs (basic info, real-time data, vehicle history) under a top tab strip, and
 * shows the selected car's label in a header. onCreateView inflates the layout, sets the tab
 * titles and the selection listener, then fills tv_carnum from the host intent's "result" JSON and
 * "title". onActivityCreated either creates the three children or, when the child fragment manager
 * already holds them after recreation, takes their existing references back into mFragments. Tab
 * taps and onResume both go through ShowFragment, which uses savdCheckedIndex and mCurrentIndex to
 * remember the chosen tab and skip showing the child already on screen.
 */
package com.lorberex.mechlion.car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.utils.LogUtil;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarFragment extends SupportFragment implements View.OnClickListener {
    String TAG = "CarFragment";
    ImageView leftbreak;
    View view;
    public String result;
    public String title;
    private static final int REQ_MSG = 10;
    TextView tv_carnum;
    public String num;
    /**
     * Only slots FIRST, SECOND and THIRD are filled in onActivityCreated, so ShowFragment is only
     * given indexes 0 to 2.
     */
    SupportFragment[] mFragments = new SupportFragment[4];

    ////////////////////////////////////////////////// 标签
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    private ArrayList<CharSequence> tabTitleList = new ArrayList<>();
    private TabTopUnderLineLayout mTabTopUnderLineLayout;

    public static CarFragment newInstance() {
        Bundle args = new Bundle();
        CarFragment fragment = new CarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_car, container, false);
        LogUtil.w(TAG,"选项卡（基本信息，实时数据，车辆履历）");
        // initView must run before getShared, since getShared writes into tv_carnum, which
        // initView looks up.
        initView();
        getShared();
        return view;
    }

    private void initView() {
        leftbreak = view.findViewById(R.id.leftbreak);
        leftbreak.setOnClickListener(this);
        tv_carnum = view.findViewById(R.id.tv_carnum);
        ////////////////////////////////////////////////// 标签
        mTabTopUnderLineLayout = view.findViewById(R.id.tab_top);

        // Both calls use mTabTopUnderLineLayout, so they must follow its findViewById.
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-highlights the remembered tab, then resets mCurrentIndex to -1 so ShowFragment's
        // same-index guard cannot skip; for example with savdCheckedIndex 1, the guard compares -1
        // with 1 and the child at index 1 is shown again.
        SwitchTab(savdCheckedIndex);
        mCurrentIndex=-1;
        ShowFragment(savdCheckedIndex);
    }

    private void initData() {
        tabTitleList.add("基本信息");
        tabTitleList.add("实时数据");
        tabTitleList.add("车辆履历");
        mTabTopUnderLineLayout.setTabList(tabTitleList);
    }

    private void initEvent() {
        mTabTopUnderLineLayout.setOnTopTabSelectedListener(new TabTopUnderLineLayout.OnTopTabUnderLineSelectListener() {
            @Override
            public void onTopTabSelected(int position) {
                ShowFragment(position);
            }
        });
    }

    private void hideFragments() {
    }

    /**
     * The null check lets this run before onCreateView has looked up the tab layout.
     */
    public void SwitchTab(int i) {
        if (mTabTopUnderLineLayout != null) {
            mTabTopUnderLineLayout.setTabsDisplay(i);
        }
    }

    /**
     * Lives in the fragment instance, so the chosen tab outlives view recreation; starting at 0
     * makes the first resume show the basic info tab.
     */
    private int savdCheckedIndex = 0;
    private int mCurrentIndex = -1;

    /**
     * The parameter shadows the field of the same name, which is why the field is written through
     * this. below.
     */
    public void ShowFragment(int savdCheckedIndex) {
        if (mCurrentIndex == savdCheckedIndex) {
            return;
        }
        hideFragments();
        LogUtil.d(TAG,"checkedIndex:"+savdCheckedIndex);
        // Hands the chosen child to the Fragmentation base class to be shown in fl_tab_container.
        showHideFragment(mFragments[savdCheckedIndex]);
        this.savdCheckedIndex = savdCheckedIndex;
        mCurrentIndex = savdCheckedIndex;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns the existing child after the fragment is restored, and null on first creation,
        // which decides the branch below.
        SupportFragment firstFragment = findChildFragment(CarInfoFragment.class);

        if (firstFragment == null) {
            mFragments[FIRST] = CarInfoFragment.newInstance();
            mFragments[SECOND] = DataFragment.newInstance();
            mFragments[THIRD] = CarCVFragment.newInstance();
            // Adds all three children to fl_tab_container and shows only the one at index FIRST.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD]);
        } else {
            // 这里我们需要拿到fragments的引用
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(DataFragment.class);
            mFragments[THIRD] = findChildFragment(CarCVFragment.class);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Looks for entries whose "brand(model)" text equals the intent's title; for brand "X", model
     * "Y", things_id "7" and title "X(Y)", the header reads "Y(7)". Each match rewrites the
     * header, and malformed JSON or a code other than 10000 leaves the layout text in place.
     */
    void getShared() {
        result = getActivity().getIntent().getStringExtra("result");
        title = getActivity().getIntent().getStringExtra("title");
        try {
            JSONObject jo = new JSONObject(result);
            int code = jo.getInt("code");
            if (code == 10000) {
                JSONArray arr = jo.getJSONArray("data");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = (JSONObject) arr.get(i);
                    String brand = jsonObject.getString("brand");
                    String model = jsonObject.getString("model");

                    if ((brand + "(" + model + ")").equals(title)) {
                        String model1 = jsonObject.getString("model");
                        String things_id = jsonObject.getString("things_id");
                        tv_carnum.setText(model1 + "(" + things_id + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The back icon closes the whole host activity, not only this fragment.
        if (v.getId() == R.id.leftbreak)
            getActivity().finish();
    }
}

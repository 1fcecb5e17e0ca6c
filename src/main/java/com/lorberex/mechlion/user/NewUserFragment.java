/*
 * Builds the user-centre tab. getShared loads the stored login from the "userInfo" preferences
 * into fields. setView then shows the user name and a credit or role line, and it shows the driver
 * and limit rows only for the owner role. Row clicks open other screens, several of them
 * WebActivity pages under HttpUtils.WEB_URL. Logging out clears the stored login and posts
 * "refresh" and "finish" on the default EventBus, and the fragment's own finish subscriber then
 * rereads the cleared preferences and redraws; the EventBus registration made in onCreateView is
 * dropped in onDestroy.
 */
package com.lorberex.mechlion.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.WebActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.ToastUtils;

import io.reactivex.annotations.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserFragment extends Fragment implements View.OnClickListener {
    View view;
    RelativeLayout setting, userinfo, yaoqing, modifypwd, driver, limit, about, tryuse, logout, modifypwd2, collection;
    TextView tv_name, tv_limit;

    public static NewUserFragment newInstance() {
        return new NewUserFragment();
    }

    /**
     * Only id starts non-null. The other fields are set by getShared(): from the stored login, or
     * to "" when no id is stored.
     */
    String id = "", s_id, role_name, credit_limit, user_name;
    String token;
    String TAG = "NewUserFragment";

    BaseApplication myapp = BaseApplication.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_user_new, null);
        LogUtil.d(TAG, "****************************************");
        // Registers for the String events handled by finish, such as the "finish" posted on
        // logout.
        EventBus.getDefault().register(this);
        // getShared must run before initView, because setView calls equals on role_name and
        // credit_limit, which start null.
        getShared();  // 获取用户存储信息

        initView();
        notice();

        return view;
    }


    private void initView() {
        tv_name = view.findViewById(R.id.tv_name);
        tv_limit = view.findViewById(R.id.tv_limit);

        setting = view.findViewById(R.id.setting);
        userinfo = view.findViewById(R.id.userinfo);
        yaoqing = view.findViewById(R.id.yaoqing);
        modifypwd = view.findViewById(R.id.modifypwd);
        driver = view.findViewById(R.id.driver);
        limit = view.findViewById(R.id.limit);
        about = view.findViewById(R.id.about);
        tryuse = view.findViewById(R.id.tryuse);
        logout = view.findViewById(R.id.logout);
        modifypwd2 = view.findViewById(R.id.modifypwd2);
        collection = view.findViewById(R.id.collection);

        setting.setOnClickListener(this);
        yaoqing.setOnClickListener(this);
        userinfo.setOnClickListener(this);
        modifypwd.setOnClickListener(this);
        driver.setOnClickListener(this);
        limit.setOnClickListener(this);
        about.setOnClickListener(this);
        tryuse.setOnClickListener(this);
        logout.setOnClickListener(this);
        modifypwd2.setOnClickListener(this);
        collection.setOnClickListener(this);


        // The view is drawn once here; later redraws come from the "finish" event or from
        // resume().
        setView();

    }



    private void setView() {
        tv_name.setText(user_name);

        // The owner ("车主") and guest ("游客") roles see their credit: credit_limit "5000" shows
        // "信用额度:5000", while the literal string "null" or "" shows the no-credit text. Any other
        // role, including "" after logout, is shown by its own name.
        if (role_name.equals("车主") || role_name.equals("游客")) { // 身份
            if (credit_limit.equals("null") || credit_limit.equals("")) {
                tv_limit.setText("暂无额度信息");
            } else {
                tv_limit.setText("信用额度:" + credit_limit);
            }
        } else {
            tv_limit.setText(role_name);
        }

        // The driver and limit management rows appear only for the owner role, so guests and
        // logged-out users do not see them.
        if (role_name.equals("车主")) {
            driver.setVisibility(View.VISIBLE);
            limit.setVisibility(View.VISIBLE);
        } else {
            driver.setVisibility(View.GONE);
            limit.setVisibility(View.GONE);
        }

    }



    /**
     * EventBus delivers every posted String here on the main thread. Only "finish" acts, so the
     * "refresh" posted on logout is ignored by this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String msg) {
        if ("finish".equals(msg)) {
            getShared();  // 获取用户存储信息
            setView();
        }
    }


    private void getShared() {
        // getActivity() is used directly, so this must run only while the fragment is attached.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = sp.getString("id", "");

        // With no stored id (logged out), the other fields are reset to "".
        if (!id.equals("")) {
            s_id = sp.getString("s_id", "");
            role_name = sp.getString("role_name", "");
            token = sp.getString("Authorization", "");
            credit_limit = sp.getString("credit_limit", "");
            user_name = sp.getString("user_name", "");
        } else {
            s_id = role_name = token = credit_limit = user_name = "";
        }

    }



    /**
     * One listener serves all eleven rows, dispatching on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about: // 关于
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                intent.putExtra("web", "关于我们");
                startActivity(intent);
                break;
            case R.id.collection: // 发布
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("order_Id", "");
                // Each web row passes a page path appended to HttpUtils.WEB_URL as "salesInfoUrl";
                // the tryuse row sets no "order_Id" extra.
                intent.putExtra("salesInfoUrl", HttpUtils.WEB_URL + "release");
                startActivity(intent);
                break;
            case R.id.driver: // 司机管理
                startActivity(new Intent(getActivity(), MyDriverActivity.class));
                break;
            case R.id.limit: // 额度管理
                startActivity(new Intent(getActivity(), LimitActivity.class));
                break;
            case R.id.logout: // logout
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")   // 确定退出对话框
                        .setMessage("确认退出登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sp = getActivity().getSharedPreferences("userInfo",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                // The preferences are cleared before the events are posted, so
                                // getShared in finish reads the empty store and setView shows the
                                // logged-out state. Both the post and the subscriber run on the
                                // main thread, so EventBus calls finish before post returns.
                                editor.commit();

                                EventBus.getDefault().post("refresh");
                                EventBus.getDefault().post("finish");
                                ToastUtils.showLong(getActivity(), "已退出登录");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                dialog.show();

                // The buttons are styled after show(), once the dialog has created them.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.first_level_select));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.first_level_select));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
                break;
            case R.id.modifypwd: // 修改密码
                startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
                break;
            case R.id.modifypwd2: // 我的收藏
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("order_Id", "");
                intent.putExtra("salesInfoUrl", HttpUtils.WEB_URL + "favorite");
                startActivity(intent);
                break;
            case R.id.setting: // 设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tryuse: // 试用
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("salesInfoUrl", HttpUtils.WEB_URL + "car?isPushflag=false");
                startActivity(intent);
                break;
            case R.id.userinfo: // 个人信息
                Intent mainIntent = new Intent(getActivity(), UserInfoActivity.class);
                // Request code 100 pairs with onActivityResult, which expects result code 101 and
                // a "username" extra.
                startActivityForResult(mainIntent, 100);
                break;
            case R.id.yaoqing: // 邀请好友
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("order_Id", "");
                intent.putExtra("salesInfoUrl", HttpUtils.WEB_URL + "link?type=android&isPersonalCenter=true&url=http://lxi.me/0wyuq");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //if判断  requestCode、resultCode
        if (requestCode == 100 && resultCode == 101) {
            LogUtil.d(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
            // Only the displayed name changes. user_name keeps its old value until getShared runs
            // again, so a later setView shows whatever is stored at that point.
            tv_name.setText(data.getStringExtra("username"));
        }
    }


    /**
     * Applies the same name, limit-line and row-visibility rules as setView to the current fields.
     */
    void setRole() {
        tv_name.setText(user_name);

        if (role_name.equals("车主") || role_name.equals("游客")) { // 身份
            if (credit_limit.equals("null") || credit_limit.equals("")) {
                tv_limit.setText("暂无额度信息");
            } else {
                tv_limit.setText("信用额度:" + credit_limit);
            }
        } else {
            tv_limit.setText(role_name);
        }

        if (role_name.equals("车主")) {
            driver.setVisibility(View.VISIBLE);
            limit.setVisibility(View.VISIBLE);
        } else {
            driver.setVisibility(View.GONE);
            limit.setVisibility(View.GONE);
        }

    }

    // 注册刷新广播
    void notice() {
        IntentFilter filter = new IntentFilter();   // 表示哪些条件有广播接收者
        filter.addAction("refresh");
        // The receiver is registered on the hosting activity and only gets Android broadcasts with
        // action "refresh"; EventBus posts of "refresh" do not reach it.
        getActivity().registerReceiver(mRefreshBrodcast, filter);
    }

    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh")) {
            }
        }
    };

    /**
     * Does the same reload as a "finish" event: it rereads the preferences, then redraws.
     */
    public void resume() {  // 获取用户存储信息
        getShared();
        setView();
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView, so posts made after destruction no longer
        // reach finish.
        EventBus.getDefault().unregister(this);
    }
}

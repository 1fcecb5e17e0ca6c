/*
 * Runs the home screen: four bottom tabs, each showing its own fragment in one container, with a
 * start layer and a dimming overlay (colorshow) on top. Tab taps and EventBus events go through
 * changePageFragment, which creates the tab's fragment on first use, recolors the bar via
 * changePageSelect and calls switchFragment to hide the current fragment and add or show the next,
 * recording it in fragment_now. Fragments talk back through SendMessageValue with string commands
 * that toggle the tab bar, the overlay or the start layer, or open the reservation screen.
 * getShared loads the user fields from the "userInfo" preferences at creation and on "finish" or
 * "refresh" events. A layout listener watches the visible window height to react to the soft
 * keyboard, and the back key goes to the current tab before the double-press exit.
 */
package com.lorberex.mechlion.index;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.AusDetailActivity;
import com.lorberex.mechlion.order.OrderDetailActivity;
import com.lorberex.mechlion.reservation.ReservationActivity;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.SoftKeyboardStateHelper;
import com.lorberex.mechlion.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//本方法实现了首页布局功能，首页四个按钮的切换，指定页面的实例化，
//软键盘弹起状态监听和显示，切换颜色的部分
public class MainActivity extends CompatActivity implements View.OnClickListener,
        BusinessFragment.CallBackValue, SoftKeyboardStateHelper.SoftKeyboardStateListener,//添加监听事件 ，监听软键盘的状况
        ToolFragment.CallBackValue, PersonFragment.CallBackValue1
        , MessageFragment.CallBackValue {
    /**
     * Filled by getShared from the "userInfo" preferences, each defaulting to an empty string;
     * role_name picks the detail screen a notice opens.
     */
    String id;
    String s_id;
    String role_name, token, credit_limit, user_name;
    /**
     * Labels and icons in tab order; initView also puts them into tv_list and iv_list, so index i
     * matches tab position i.
     */
    TextView tv1, tv2, tv3, tv4;
    ImageView shouye, gongdan, message, person;
    Bundle bundle;

    //定义页面
    BusinessFragment fragment1;
    /**
     * Created on first use in changePageFragment and then kept, so switching back to a tab reuses
     * the same instance.
     */
    ToolFragment fragment2;
    MessageFragment fragment3;
    PersonFragment fragment4;

    //定义布局控件
    RelativeLayout llTab1, llTab2, llTab3, llTab4;
    /**
     * Bottom bar and its divider line, always shown or hidden together by SendMessageValue and the
     * keyboard watcher.
     */
    LinearLayout ll_botom;
    View line;
    View mRootView;//获取布局顶层视图
    /**
     * 0 means no baseline yet; the first layout pass stores the visible height here and later
     * passes compare against it.
     */
    int rootViewVisibleHeight;//纪录根视图的显示高度
    /**
     * Full-screen dimming overlay; tapping it makes the home fragment hide its shade.
     */
    private TextView colorshow;


    //申请全局variable
    private Fragment fragment_now = null;//用于显示更换的Fragment
    /**
     * Both lists are indexed by tab position 0 to 3, and changePageSelect needs them in the same
     * order.
     */
    private List<TextView> tv_list = new ArrayList<>();//更换tb_bar图片颜色的使用
    private List<ImageView> iv_list = new ArrayList<>();//更换tb_bar图片颜色的使用
    /**
     * Selected tab: 0 home, 1 tool, 2 message, 3 person.
     */
    int position = 0;
    int loadingShown = 0;

    //启动页布局
    private RelativeLayout start;

    int keyboardChangeSeen = 0;
    /**
     * Whether the overlay should be showing, so the keyboard watcher can bring it back after the
     * keyboard closes.
     */
    boolean isVisib = false;

    String TAG = "MainActivity";
    /**
     * Detail-screen intent built from a notice; the local Intent in onCreate shadows this field,
     * hence this.intent there.
     */
    Intent intent;

    Runnable r = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Returns 0; this activity sets its layout directly with setContentView in onCreate.
     */
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        //初始化EventBus的方法，注册
        EventBus.getDefault().register(this);

        // Registration happens before the post further down, so this activity's own Notif handler
        // receives that post.
        Intent intent = getIntent();
        start = findViewById(R.id.start);
        // setVisib needs start to be found first; it also rewrites the "user" extra of the launch
        // intent, which later getIntent calls will see.
        setVisib(intent);

        //得到SharedPreferences中存的数据
        getShared();

        //初始化方法
        initView();

        //获取消息推送过来的数据
        bundle = intent.getBundleExtra("notice");
        //判断bundle是不是空值，不是空值的话是消息
        if (bundle != null) {
            //表示订单id
            String orderId = bundle.getString("regId");
            bundle.getString("salesInfoUrl");

            //根据身份不同，显示不同的界面
            if (role_name.equals("诊工")) {
                // Role "诊工" opens AusDetailActivity with flag "true"; any other role, including
                // the empty default, opens OrderDetailActivity with flag "false". getShared has
                // already run, so role_name is never null here.
                this.intent = new Intent(MainActivity.this, AusDetailActivity.class);
                this.intent.putExtra("flag", "true");
            } else {
                this.intent = new Intent(MainActivity.this, OrderDetailActivity.class);
                this.intent.putExtra("flag", "false");
            }
            this.intent.putExtra("order_Id", orderId);
            // Only a real id opens the detail screen: null, empty or the literal text "null" skip
            // it, but the home fragment still gets its arguments below.
            if (!TextUtils.isEmpty(orderId) && !orderId.equals("null")) {
                startActivity(this.intent);
            }
            // initView has already created fragment1 through changePageFragment, so this branch is
            // not taken on the normal path.
            if (fragment1 == null) {
                fragment1 = BusinessFragment.newInstance();
            }
            // The order is opened above; the home page only loads the notice's salesInfoUrl.
            bundle.remove("regId");
            fragment1.setArguments(bundle);
            // Posts the launch Intent on EventBus; Notif receives it and returns to the home tab
            // only if it carries a top-level salesInfoUrl extra.
            EventBus.getDefault().post(getIntent());
        }
        // Two keyboard watchers run side by side: the decor-view listener here and
        // SoftKeyboardStateHelper, whose callbacks are empty in this class.
        watchSoftKeyboard();
        //软键盘监听记得开启
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        //判断JMessageEvent的intent是否为空，不为空的话，则获取intent中携带的数据
        String msg = null;
        // msg comes from the Intent's data URI first, else from the "JMessageExtra" extra; it is
        // only logged.
        if (getIntent().getData() != null) {
            msg = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(msg) && getIntent().getExtras() != null) {
            if (getIntent().getExtras() != null) {
                msg = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        Log.w(TAG, "msg content is " + msg);
        LogUtil.w(TAG, getIntent().toString());
    }

    /**
     * 接收刷新首页信息页面的广播，获得新的订单精情
     *
     * @param intent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Notif(Intent intent) {
        // Intents without a non-empty salesInfoUrl extra are ignored.
        if (!TextUtils.isEmpty(intent.getStringExtra("salesInfoUrl"))) {
            position = 0;
            changePageSelect(position);
            changePageFragment(R.id.ll_tab1);

        }
    }

    /**
     * 接收生命周期发的更新用户信息的广播
     *
     * @param finish
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String finish) {
        // Every String posted on EventBus reaches this handler; anything other than "finish" or
        // "refresh" is ignored.
        if ("finish".equals(finish)) {
            getShared();//获取sp中的数据
        }
        if ("refresh".equals(finish)) {
            getShared();//获取sp中的数据
            // "refresh" also sends the user back to the home tab after reloading the user fields.
            position = 0;
            changePageSelect(position);
            changePageFragment(R.id.ll_tab1);
        }
    }

    /**
     * 监听器中点击事件的回调，根据View的Id展开对应逻辑处理
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Each tab case goes straight to changePageFragment, which also updates position and the
        // tab colors.
        switch (v.getId()) {
            case R.id.ll_tab1://首页
                changePageFragment(R.id.ll_tab1);

                break;
            case R.id.ll_tab2://工具
                changePageFragment(R.id.ll_tab2);
                break;
            case R.id.ll_tab3://消息
                changePageFragment(R.id.ll_tab3);
                break;
            case R.id.ll_tab4://个人中心
                changePageFragment(R.id.ll_tab4);
                break;
            case R.id.colorshow:
                // fragment1 is always set by initView before any click can arrive.
                fragment1.appShadeHide();
                // isVisib is not changed here, so if it is still true the overlay comes back when
                // the keyboard next closes.
                colorshow.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 如果用户没有登录过  显示user引导页面
     *
     * @param intent
     */
    private void setVisib(Intent intent) {
        //根据信息显示引导页
        if (1002 == intent.getIntExtra("user", 0)) {
            //全屏显示的方法，不显示状态栏，显示软键盘的时候不推动布局
            fullscreen(false);
            // A "user" extra equal to 1002 skips the start layer and keeps the normal window.
            start.setVisibility(View.GONE);
            intent.putExtra("user", 1002);
        } else {
            // Any other value, including a missing extra read as 0, shows the start layer full
            // screen and rewrites the extra to 1.
            start.setVisibility(View.VISIBLE);
            fullscreen(true);
            intent.putExtra("user", 1);
        }
    }

    /**
     * 全屏显示的方法
     *
     * @param enable
     */
    private void fullscreen(boolean enable) {
        //全屏显示的方法
        if (enable) {
            // FLAG_FULLSCREEN hides the status bar; FLAG_LAYOUT_NO_LIMITS lets the window extend
            // outside the screen.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Clears both flags again, used when the start layer is hidden by setVisib or the
            // "visib" command.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 初始化的方法
     */
    private void initView() {
        //设置布局变暗的控件
        colorshow = findViewById(R.id.colorshow);

        line = findViewById(R.id.line);
        ll_botom = findViewById(R.id.ll_botom);
        // Hidden until a page asks for the tab bar (showTabbar).
        line.setVisibility(View.GONE);
        ll_botom.setVisibility(View.GONE);

        //默认显示首页fragment.其余隐藏
        //找四个布局id
        llTab1 = findViewById(R.id.ll_tab1);
        llTab2 = findViewById(R.id.ll_tab2);
        llTab3 = findViewById(R.id.ll_tab3);
        llTab4 = findViewById(R.id.ll_tab4);

        //找四个文字和图片Id
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);

        shouye = findViewById(R.id.shouye);
        gongdan = findViewById(R.id.gongdan);
        message = findViewById(R.id.message);
        person = findViewById(R.id.shangji);

            /*
             * 设置每个布局完毕点击事件，方便控制相对应的Fragment加载
             */
        llTab1.setOnClickListener(this);
        llTab2.setOnClickListener(this);
        llTab3.setOnClickListener(this);
        llTab4.setOnClickListener(this);
        colorshow.setOnClickListener(this);


        // The order of these adds fixes which tab each position index refers to.
        tv_list.add(tv1);
        tv_list.add(tv2);
        tv_list.add(tv3);
        tv_list.add(tv4);

        iv_list.add(shouye);
        iv_list.add(gongdan);
        iv_list.add(message);
        iv_list.add(person);

        // position is still 0, so the home tab starts selected; the home fragment then becomes the
        // first fragment added, while fragment_now is null.
        changePageSelect(position);

        changePageFragment(R.id.ll_tab1);
    }

    /**
     * 切换底部按钮的选中状态（文字颜色和图标）
     *
     * @param position
     */
    public void changePageSelect(int position) {

        // The selected tab gets blue text and its _pre icon, all others grey text and _nor icons.
        // Example: position 2 turns tab 2 blue and resets tabs 0, 1 and 3; a position outside 0 to
        // 3 leaves every tab unselected.
        for (int i = 0; i < tv_list.size(); i++) {
            if (position == i) {
                tv_list.get(i).setTextColor(Color.parseColor("#39A6FF"));
                if (i == 0) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_home_pre);
                } else if (i == 1) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_tool_pre);
                } else if (i == 2) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_mes_pre);
                } else if (i == 3) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_mi_pre);
                }
            } else {
                tv_list.get(i).setTextColor(Color.parseColor("#999999"));
                if (i == 0) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_home_nor);
                }
                if (i == 1) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_tool_nor);
                }
                if (i == 2) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_mes_nor);
                }
                if (i == 3) {
                    iv_list.get(i).setImageResource(R.mipmap.ic_mi_nor);
                }
            }
        }
    }

    /**
     * 修改页面的显示内容
     *
     * @param pageId
     */
    public void changePageFragment(int pageId) {

        // The layout id and the label id of a tab pick the same case; an id that matches no case
        // does nothing.
        switch (pageId) {
            //首页
            case R.id.ll_tab1:
            case R.id.tv1:
                if (fragment1 == null) {
                    fragment1 = BusinessFragment.newInstance();
                }

                position = 0;
                changePageSelect(position);

                switchFragment(fragment_now, fragment1);

                break;

            //工具
            case R.id.ll_tab2:
            case R.id.tv2:
                // The loading dialog appears only on the first visit to either the tool or the
                // message tab. After that, loadingShown stays 1.
                if (loadingShown == 0) {
                    // This dialog is closed by the stopLoadingDialog(300) call at the end of
                    // switchFragment a few lines below.
                    this.startLoadingDialog("正在加载数据");
                    loadingShown = 1;
                }

                if (fragment2 == null) {
                    fragment2 = ToolFragment.newInstance();
                }

                position = 1;
                changePageSelect(position);

                switchFragment(fragment_now, fragment2);

                break;

            //消息
            case R.id.ll_tab3:
            case R.id.tv3:
                if (loadingShown == 0) {
                    this.startLoadingDialog("正在加载数据");
                    loadingShown = 1;
                }
                if (fragment3 == null) {
                    fragment3 = MessageFragment.newInstance();
                }
                position = 2;
                changePageSelect(position);

                switchFragment(fragment_now, fragment3);

                break;

            //个人中心
            case R.id.ll_tab4:
            case R.id.tv4:
                if (fragment4 == null) {
                    fragment4 = PersonFragment.newInstance();
                }
                position = 3;
                changePageSelect(position);

                switchFragment(fragment_now, fragment4);

                break;
        }
    }

    /**
     * 更换页面关键核心方法
     *
     * @param fromFragment
     * @param toFragment
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // A null target does nothing and leaves fragment_now unchanged.
        if (toFragment == null) return;

        FragmentManager fm = getSupportFragmentManager();//获取Fragment的管理者
        // An add still pending (as the first one in onCreate) must count as added below.
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();//开启事务


        // 判断toFragment是否已经添加
        if (!toFragment.isAdded()) {// 没有添加
            // 如果  fromFragment 不为空,就隐藏
            if (fromFragment == null) {
                // fromFragment is null only before the first switch, so there is nothing to hide.
                ft.add(R.id.fl_fragment, toFragment)//添加
                        .show(toFragment)//显示 hide方法需要一个Fragment对象
                        .commit();//提交
            } else {
                ft.hide(fromFragment)
                        .add(R.id.fl_fragment, toFragment)//添加
                        .show(toFragment)//显示 hide方法需要一个Fragment对象
                        .commitAllowingStateLoss();//提交事务
            }
        } else {// 已经添加
            // 隐藏fromFragment 显示toFragment
            ft.hide(fromFragment)//隐藏
                    .show(toFragment)//显示
                    .commit();//提交事务
        }
        // 记录当前显示的Fragment
        this.fragment_now = toFragment;

        // Runs after every switch, including tabs that never start a loading dialog.
        stopLoadingDialog(300);
    }

    /**
     * 数据从SharedPreferences获取
     */
    private void getShared() {
        // Private file "userInfo"; a missing key reads as an empty string. token comes from the
        // key "Authorization" and is left out of the log line.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        s_id = sharedPreferences.getString("s_id", "");
        role_name = sharedPreferences.getString("role_name", "");
        token = sharedPreferences.getString("Authorization", "");
        credit_limit = sharedPreferences.getString("credit_limit", "");
        user_name = sharedPreferences.getString("user_name", "");
        LogUtil.d(TAG, "id=" + id + "  s_id=" + s_id + "  role_name=" + role_name
                + "  credit_limit=" + credit_limit + "  user_name=" + user_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK and unregisters from EventBus, pairing the register call in
        // onCreate.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share SDK first; request code 1001 then closes this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // The no-argument Activity.finish, not the EventBus handler finish(String).
            finish();
        }
    }

    /**
     * 友盟分享了之后通过的权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * super is not called, so nothing from this activity, its views or its fragments is written to
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }


    /**
     * 用户处理返回键按下的监听事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.w(TAG, "keyCode:" + keyCode);
        // Reset on every key press. If it is still false after the current tab has seen the back
        // key (its page could not go back), the press goes to exit() and is consumed.
        DATA.CAN_GO_BACK = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // MessageFragment also covers the home tab (BusinessFragment).
            if (fragment_now instanceof MessageFragment) {
                ((MessageFragment) fragment_now).onKeyDown(keyCode, event);
            } else if (fragment_now instanceof ToolFragment) {
                ((ToolFragment) fragment_now).onKeyDown(keyCode, event);
            } else if (fragment_now instanceof PersonFragment) {
                ((PersonFragment) fragment_now).onKeyDown(keyCode, event);
            }
        }
        if (!DATA.CAN_GO_BACK && keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        // Reached for any non-back key, or for back once DATA.CAN_GO_BACK has become true after
        // the reset; returning false leaves the event to default handling.
        return false;
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long clickTime = 0;

    /**
     * 退出应用的方法
     */
    private void exit() {
        // Example: a press at 10,000 ms shows the hint and stores 10,000; a second press at 11,500
        // comes 1,500 ms later and exits, while one at 12,500 shows the hint again and restarts
        // the window.
        if (System.currentTimeMillis() - clickTime > 2000) {
            Toast.makeText(getApplicationContext(), "再次点击退出", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            Log.d(TAG, "exit application");
            finish();
            // System.exit ends the whole process after finish, not just this screen.
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An "id" extra of 1 returns to the home tab; any other value or none leaves the current
        // tab. setIntent is not called, so getIntent still returns the launch intent.
        int id_jg = intent.getIntExtra("id", 0);
        if (id_jg == 1) {
            position = 0;
            changePageSelect(position);
            switchFragment(fragment_now, fragment1);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    /**
     * @param value
     */
    @Override
    public void SendMessageValue(String value) {
        // value must not be null, since equals is called on it; unknown strings match no branch
        // and do nothing.
        if (value.equals("显示") || value.equals("隐藏")) {
            // "显示" shows the bar and divider, "隐藏" hides them.
            int tabbar = value.equals("显示") ? View.VISIBLE : View.GONE;
            line.setVisibility(tabbar);
            ll_botom.setVisibility(tabbar);
        }

        if (value.equals("1") || value.equals("2")) {
            //跳转到预约界面
            Intent switchIntent = new Intent(this, ReservationActivity.class).putExtra("type", value);
            // Type "1" or "2" is passed on under request code 123, which onActivityResult handles
            // only through the share SDK.
            startActivityForResult(switchIntent, 123);
        }
        if (value.equals("hide")) {
            isVisib = false;
            colorshow.setVisibility(View.GONE);
        }
        // "true" and "false" both show the overlay and set isVisib; with "false" the overlay is
        // disabled, so taps on it do not reach onClick.
        if (value.equals("true")) {
            isVisib = true;
            colorshow.setEnabled(true);
            colorshow.setVisibility(View.VISIBLE);
        }
        if (value.equals("false")) {
            isVisib = true;
            colorshow.setEnabled(false);
            colorshow.setVisibility(View.VISIBLE);
        }
        if (value.equals("visib")) {
            //隐藏启动页
            start.setVisibility(View.GONE);
            // Leaves full-screen mode along with the start layer, as setVisib does for the 1002
            // case.
            fullscreen(false);
        }

    }

    /**
     * 已注册的触摸事件监听
     */

    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    /**
     * 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
     *
     * @param listener 传递MyTouchListener
     */
    public void registerMyTouchListener(MyTouchListener listener) {
        // Duplicates are not checked, so a listener added twice gets each event twice; remove
        // drops only one copy.
        myTouchListeners.add(listener);
    }

    /**
     * 提供个Fragment通过getActivity()方法来解除注册自己的触摸事件的方法
     *
     * @param listener 传递MyTouchListener
     */
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    /**
     * 分发所有的触摸事件给所有注册了MyTouchListener的接口
     *
     * @param ev MotionEvent
     * @return super.dispatchTouchEvent(ev)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see every event before normal dispatch and cannot consume it, since only super
        // decides the result. They must not register or unregister inside onTouchEvent, because
        // the list is being iterated.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 定义一个回调接口来让所有Fragment人继承，
     * 间接实现Activity的多个Fragment的触摸事件的分发
     */
    public interface MyTouchListener {
        void onTouchEvent(MotionEvent ev);
    }

    /**
     * 检测软键盘弹起的状态方法
     */
    public void watchSoftKeyboard() {
        mRootView = getWindow().getDecorView();
        // The listener stays attached for the activity's whole life and never removes itself.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //处理显示逻辑
                Rect r = new Rect();
                /**
                 * 获取当前的window的大小
                 */
                mRootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                System.out.println(visibleHeight + "");
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }

                //根视图显示高度变小，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    // Example: baseline 1920 px and the keyboard opens to 1100 px, a drop of 820,
                    // which exceeds 200, so the baseline becomes 1100. Changes of 200 px or less
                    // leave the baseline unchanged.
                    rootViewVisibleHeight = visibleHeight;
                    // The first large change after the baseline only sets keyboardChangeSeen to 1. Views
                    // are toggled from the second change on, and keyboardChangeSeen never goes back to 0.
                    if (keyboardChangeSeen == 0) {
                        keyboardChangeSeen = 1;
                    } else if (keyboardChangeSeen == 1) {
                        // Opening hides the bar, the divider and the overlay, whatever isVisib
                        // says.
                        line.setVisibility(View.GONE);
                        ll_botom.setVisibility(View.GONE);
                        colorshow.setVisibility(View.GONE);
                    }
                    return;
                }

                //根视图显示高度变大，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    // Closing restores only the overlay, based on isVisib; the tab bar stays
                    // hidden until a page sends "显示".
                    rootViewVisibleHeight = visibleHeight;
                    if (keyboardChangeSeen == 0) {
                        keyboardChangeSeen = 1;
                    } else if (keyboardChangeSeen == 1) {
                        if (isVisib) {
                            colorshow.setVisibility(View.VISIBLE);
                        } else {
                            colorshow.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
            }
        });
    }

}

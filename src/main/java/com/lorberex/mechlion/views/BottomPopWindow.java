/*
 * Shows a full-screen popup listing the car models of one owner, fetched from the server, and
 * reports the tapped model to a listener. The constructor inflates the layout, wires tap handling
 * and calls load(). load() sends the request on a worker thread and, on success, posts to the main
 * thread to build the adapter from strs. The chosen row lives in selectedIndex and is copied into
 * adapter.current so that getView can colour it.
 */
package com.lorberex.mechlion.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.ListViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ViewConstructor", "InflateParams"})
public class BottomPopWindow extends PopupWindow {
    // Callback for row taps; it receives the text of the tapped row, which is null for row 0.
    public interface ITopArrayPopWindowListener {
        void onDataChanage(String item);
    }

    private ITopArrayPopWindowListener topArrayPopWindowListener;

    // Index into strs of the chosen row; load() resets it to 0 each time new data arrives.
    private int selectedIndex = 0;
    private View mMenuView;
    private TopArrayPopAdapter adapter;
    private Context context;
    private ListView listView;
    // Written on the load thread; index 0 is never filled, so model i from the response sits at i
    // + 1.
    private String[] strs;
    private String id;
    private String token;
    public int getSelectedIndex() {
        return selectedIndex;
    }

    // id is sent as the o_id request parameter and token is passed to HttpUtils.RequestPost; both
    // are kept for load().
    public BottomPopWindow(final Activity context,String id,String token) {
        super(context);
        this.context = context;
        this.id = id;
        this.token = token;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.bottom_array_popwindow, null);
        LinearLayout list_layout=mMenuView.findViewById(R.id.list_layout);
        // Taps on the root layout outside the list close the window; taps on rows are taken by the
        // ListView.
        list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        listView=mMenuView.findViewById(R.id.pop_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets strs[position] before the highlight moves, and the window
                // stays open after a tap.
                selectedIndex = position;
                if(topArrayPopWindowListener!=null)
                    topArrayPopWindowListener.onDataChanage(strs[selectedIndex]);
                adapter.current=selectedIndex;
                adapter.notifyDataSetChanged();
            }
        });
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // The request starts as soon as the window is built, before it is shown.
        load();
    }

    public void setTopArrayPopWindowListener(ITopArrayPopWindowListener topArrayPopWindowListener) {
        this.topArrayPopWindowListener = topArrayPopWindowListener;
    }

    // Only indexes below strs.length are applied; other values, and any index before the list
    // has loaded, are silently ignored.
    public void setCurrentSelectedIndex(int index){
        // Negative values pass this check; adapter.current then matches no row, so nothing is
        // highlighted.
        if(adapter != null && index < strs.length){
            selectedIndex = index;
            adapter.current = selectedIndex;
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is cut to the space below the anchor's visible bottom. For
        // example, a 1920 px tall display with the anchor's visible rect ending at 300 gives a
        // 1620 px window. Earlier versions keep MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h =anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
    // Shows each string of listData in one row and colours the row at current with global_color,
    // all others with text_color_fir.
    class TopArrayPopAdapter extends BaseAdapter {
        int current;
        Context context;
        String[] listData;
        public TopArrayPopAdapter(Context context, String[] listData) {
            this.context = context;
            this.listData = listData;
            current = 0;
        }

        public int getCount() {
            return listData.length;
        }

        public Object getItem(int position) {
            return listData[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled; the ViewHolder tag saves the findViewById
            // on reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.bottom_array_popwindow_item, parent, false);
                holder = new ViewHolder();
                holder.poplist_item_txt = convertView.findViewById(R.id.poplist_item_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.poplist_item_txt.setText(listData[position]);
            // Both branches set the colour because a recycled row may still carry the highlight of
            // its last position.
            if(position==current)
                holder.poplist_item_txt.setTextColor(ContextCompat.getColor(context, R.color.global_color));
            else
                holder.poplist_item_txt.setTextColor(ContextCompat.getColor(context, R.color.text_color_fir));
            return convertView;
        }

        final class ViewHolder {
            TextView poplist_item_txt;
        }
    }
    // Fetches the owner's car list on a new thread; an exception from the request starts another
    // attempt at once, with no delay between attempts.
    void load(){
        new Thread() {
            public void run() {
                // 请求失败时一直重试，直到拿到响应
                while (true) {
                    try {
                        String url = HttpUtils.URL + "mechanic/owner/carsList";

                        Map<String,String> params=new HashMap<>();
                        params.put("o_id",id);
                        String requestResult = HttpUtils.RequestPost(url, params,token);
                        Log.d("jxs",requestResult);
                        try {
                            JSONObject jsonobject = new JSONObject(requestResult);
                            int code = jsonobject.getInt("code");
                            // Only code 10000 updates the list; any other code leaves the list as
                            // it was.
                            if (code==10000) {
                                JSONArray jsonArray=jsonobject.getJSONArray("data");
                                // One slot more than the response holds; for example, three models
                                // give {null, m1, m2, m3}.
                                strs=new String[jsonArray.length()+1];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonitem = jsonArray.getJSONObject(i);
                                    strs[i+1]=jsonitem.getString("model");
                                }
                                // The list's views are changed on the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                // A new adapter replaces any earlier one, and the highlight
                                // returns to row 0.
                                adapter=new TopArrayPopAdapter(context,strs);
                                selectedIndex=0;
                                listView.setAdapter(adapter);
                                // Only lists of up to ten entries, that is nine models plus the
                                // empty slot 0, are passed to
                                // ListViewUtils.setListViewHeightBasedOnChildren.
                                if(strs.length<=10) {
                                    ListViewUtils.setListViewHeightBasedOnChildren(listView);
                                }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only request failures retry; JSON errors were caught by the inner
                        // handler and fall through to break.
                        continue;
                    }


                    break;
                }


            }
        }.start();
    }

}

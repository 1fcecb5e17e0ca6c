package com.lorberex.mechlion.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.car.model.DateInfo;
import com.lorberex.mechlion.car.model.OrderInfo;
import com.lorberex.mechlion.car.model.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The historical data as a table: one row per sample time, one column per indicator. Like
 * BrokenFragment it reads the "room", "date" and "order" extras of the host activity's intent,
 * when the view is made and on every "refresh" broadcast.
 */
public class FormFragment extends Fragment {
    private TableLayout table;

    public static FormFragment newInstance() {
        return new FormFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form, container, false);
        table = view.findViewById(R.id.form_table);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        getActivity().registerReceiver(mRefreshBrodcast, filter);
        setView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshBrodcast);
    }

    /**
     * Header: "采样时间" and the indicator names. Row i: the sample time of roomInfoList[i] and the
     * values of ordersList[i], which are in the same column order as the names.
     */
    @SuppressWarnings("unchecked")
    private void setView() {
        Intent intent = getActivity().getIntent();
        ArrayList<RoomInfo> roomInfoList = (ArrayList<RoomInfo>) intent.getSerializableExtra("room");
        ArrayList<DateInfo> dateInfoList = (ArrayList<DateInfo>) intent.getSerializableExtra("date");
        ArrayList<List<OrderInfo>> ordersList = (ArrayList<List<OrderInfo>>) intent.getSerializableExtra("order");
        table.removeAllViews();
        if (dateInfoList == null || ordersList == null) {
            return;
        }
        TableRow header = new TableRow(getActivity());
        header.addView(cell("采样时间"));
        for (DateInfo date : dateInfoList) {
            header.addView(cell(date.getDate()));
        }
        table.addView(header);
        for (int i = 0; i < ordersList.size(); i++) {
            TableRow row = new TableRow(getActivity());
            row.addView(cell(roomInfoList != null && i < roomInfoList.size() ? roomInfoList.get(i).getRoomName() : ""));
            for (OrderInfo order : ordersList.get(i)) {
                row.addView(cell(order.getGuestName()));
            }
            table.addView(row);
        }
    }

    private TextView cell(String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setPadding(16, 8, 16, 8);
        return textView;
    }

    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setView();
        }
    };
}

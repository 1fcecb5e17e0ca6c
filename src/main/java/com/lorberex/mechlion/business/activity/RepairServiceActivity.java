/*
 * Shows a list titled from resources with rows built in memory; the back view closes the screen.
 * getlvData must fill listData before setAdapter, because the adapter is handed listData right
 * after.
 */
package com.lorberex.mechlion.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.adapter.RepairServiceAdapter;
import com.lorberex.mechlion.business.model.RepairServiceInfo;

import java.util.ArrayList;

/**
 * 维修服务 list, opened from the home menu. Like the home page's rent list it has no backend, so
 * it shows fixed rows.
 */
public class RepairServiceActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate; a second getlvData call would append six more rows.
     */
    ArrayList<RepairServiceInfo> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.repair_service_title);
        // The layout's back view only finishes this activity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getlvData();
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new RepairServiceAdapter(this, listData));
    }

    void getlvData() {
        RepairServiceInfo info;
        // Six identical sample rows, with a fresh object for each row.
        for (int i = 0; i < 6; i++) {
            info = new RepairServiceInfo();
            info.name = "工程机械维修服务";
            info.evaluate = "5.0分";
            info.num = "已服务120次";
            info.tag.add("上门维修");
            info.tag.add("原厂配件");
            info.address = "无锡惠山区";
            listData.add(info);
        }
    }
}

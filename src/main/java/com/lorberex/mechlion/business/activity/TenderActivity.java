/*
 * Builds six sample tender rows in memory and shows them through TenderAdapter under a title from
 * resources, with the back view closing the screen. getlvData runs before setAdapter, which
 * receives listData.
 */
package com.lorberex.mechlion.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.adapter.TenderAdapter;
import com.lorberex.mechlion.business.model.TenderInfo;

import java.util.ArrayList;

/**
 * 招标中标 list, opened from the home menu. Like the home page's rent list it has no backend, so
 * it shows fixed rows, tenders (招标) and awards (中标) in turn.
 */
public class TenderActivity extends AppCompatActivity {
    /**
     * Holds only the rows getlvData adds: six after onCreate.
     */
    ArrayList<TenderInfo> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.tender_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getlvData();
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new TenderAdapter(this, listData));
    }

    void getlvData() {
        TenderInfo info;
        for (int i = 0; i < 6; i++) {
            info = new TenderInfo();
            // Even indexes give 招标 and odd ones 中标, so rows 0, 2 and 4 are tenders and 1, 3 and 5
            // awards.
            info.type = i % 2 == 0 ? "招标" : "中标";
            info.project = "工程机械维修保养项目";
            info.content = "挖掘机、装载机年度维修保养";
            info.address = "无锡惠山区";
            // The date is kept as plain text, not as a date object.
            info.time = "2019-06-01";
            listData.add(info);
        }
    }
}

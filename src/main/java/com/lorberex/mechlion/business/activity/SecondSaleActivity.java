/*
 * Fills a list in memory with six identical second-hand sale rows and shows them through
 * SecondSaleAdapter under a title taken from resources. getlvData runs before the adapter is
 * created, since the adapter is given listData straight after.
 */
package com.lorberex.mechlion.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.adapter.SecondSaleAdapter;
import com.lorberex.mechlion.business.model.SecondSaleInfo;

import java.util.ArrayList;

/**
 * 二手出售 list, opened from the home menu. Like the home page's rent list it has no backend, so
 * it shows fixed rows.
 */
public class SecondSaleActivity extends AppCompatActivity {
    /**
     * Handed to the adapter; calling getlvData again would double the rows to twelve.
     */
    ArrayList<SecondSaleInfo> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.second_sale_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getlvData();
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new SecondSaleAdapter(this, listData));
    }

    void getlvData() {
        SecondSaleInfo info;
        for (int i = 0; i < 6; i++) {
            info = new SecondSaleInfo();
            info.name = "二手挖掘机出售";
            info.type = "履带式挖掘机";
            info.address = "无锡惠山区";
            info.year = "2016年";
            info.hour = "3000小时";
            // Prices are kept as display text, not as numbers.
            info.count_price = "32万";
            info.first_price = "首付10万";
            listData.add(info);
        }
    }
}

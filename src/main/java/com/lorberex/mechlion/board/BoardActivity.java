/*
 * Hosts the management board screen. It registers itself with the application's activity list and
 * loads BoardFragment into fl_content only when none is present. That check means a recreated
 * activity does not stack a second board. It also keeps the soft keyboard hidden.
 */
package com.lorberex.mechlion.board;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 管理告板
 */
public class BoardActivity extends SupportActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        BaseApplication.getInstance().addActivity(this);
        BoardFragment fragment = findFragment(BoardFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.fl_content, BoardFragment.newInstance());
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}

/*
 * Declares screen-building hooks: a layout id, view creation from an inflater and container,
 * binding with saved state, and separate view and data initialization.
 */
package com.lorberex.mechlion.base.contract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面基本方法
 */

public interface IBase {
    View getView();

    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    int getContentLayout();

    void bindView(View view, Bundle savedInstanceState);

    void initView();

    void initData();
}

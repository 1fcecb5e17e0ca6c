package com.lorberex.mechlion.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow wrapper: the constructor inflates the layout and creates the window, then calls
 * initView, initEvent and initWindow in that order for the subclass to fill in.
 */
public abstract class CommonPopupWindow {

    private final View contentView;
    private final PopupWindow popupWindow;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        popupWindow = new PopupWindow(contentView, width, height, true);
        initView();
        initEvent(contentView);
        initWindow();
    }

    protected abstract void initView();

    protected abstract void initEvent(View contentView);

    /**
     * Lets a touch outside the popup close it (that needs a background drawable).
     */
    protected void initWindow() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows the popup next to the anchor as layoutGravity says, moved further by x and y.
     */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int x, int y) {
        int[] offset = layoutGravity.getOffset(anchor, popupWindow);
        popupWindow.showAsDropDown(anchor, offset[0] + x, offset[1] + y);
    }

    /**
     * The same placement flags as {@link CustomPopupWindow.LayoutGravity}.
     */
    public static class LayoutGravity extends CustomPopupWindow.LayoutGravity {

        public LayoutGravity(int gravity) {
            super(gravity);
        }
    }
}

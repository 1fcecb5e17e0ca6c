/*
 * Wraps a PopupWindow built from a Builder's layout id, size, animation and alpha, and makes the
 * host Activity translucent while it shows. showAtLocation and showAsDropDown show the window and
 * set the Activity window's alpha to the Builder value, which is 0.5 unless changed. onDismiss is
 * registered as the dismiss listener and puts the alpha back to 1.0. showBashOfAnchor instead
 * places the window through LayoutGravity, which turns flags into offsets from the anchor's
 * bottom-left corner, and leaves the alpha unchanged.
 */
package com.lorberex.mechlion.views;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * desc:自定义PopupWindow封装
 */
public class CustomPopupWindow implements PopupWindow.OnDismissListener {


    private PopupWindow mPopupWindow;

    /**
     * The Activity given to this window's Builder; its window is dimmed and restored.
     */
    private Activity mActivity;

    /**
     * Alpha the Activity window takes while this popup shows.
     */
    private float bgAlpha;


    /**
     * Inflated once in the constructor; getItemView searches it.
     */
    private View contentView;


    /**
     * Width and height are used as given, so sizes not set on the Builder stay 0; animStyle 0
     * keeps the PopupWindow's default animation.
     */
    public CustomPopupWindow(Builder builder) {

        this.bgAlpha = builder.backgroundAlpha;
        this.mActivity = builder.activity;
        contentView = LayoutInflater.from(mActivity).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height);

        /**
         * 以下根据自己所需配置
         */
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // INPUT_METHOD_NEEDED lets the soft keyboard appear for fields in the popup, and
        // ADJUST_RESIZE lets the window resize around it.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画
        if (builder.animStyle != 0){
            mPopupWindow.setAnimationStyle(builder.animStyle);
        }

        // Every dismissal runs onDismiss, which restores the Activity's alpha.
        mPopupWindow.setOnDismissListener(this);
    }


    /**
     * 关闭窗口
     */
    public void dismiss() {

        // Dismissing a hidden window is skipped; the alpha is restored by onDismiss, not here.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * 相对于根View的位置（一般相对于of的父控件）
     */
    public CustomPopupWindow showAtLocation(View parent, int gravity, int x, int y) {

        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
            setBackgroundAlpha(bgAlpha);
        }
        return this;
    }


    /**
     * 相对于父控件的位置（例如正好在父控件的底部）
     */
    public CustomPopupWindow showAsDropDown(View anchor, int x, int y) {

        if (mPopupWindow != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                int[] loc = new int[2];
                anchor.getLocationOnScreen(loc);
                // On API 24 and up the window is placed at the anchor's screen left plus x. Its
                // top is at the anchor's screen top plus the anchor height plus y.
                mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] + x, loc[1] + anchor.getHeight() + y);
            }else
                mPopupWindow.showAsDropDown(anchor, x, y);
            // Applied on both branches, so the Activity turns translucent however the window was
            // placed.
            setBackgroundAlpha(bgAlpha);
        }
        return this;
    }
    public boolean isShowing(){
        if (mPopupWindow.isShowing())
            return true;
        return false;
    }


    /**
     * 获取窗口上的控件,在PopupWindow内部操作控件
     */
    public View getItemView(int resId) {

        // The result is whatever findViewById finds in the content view, which is null for an id
        // not in the layout.
        if (mPopupWindow != null) {
            return contentView.findViewById(resId);
        }
        return null;
    }


    /**
     * 设置点击监听
     */
    public void setOnClickListener(int resId, View.OnClickListener listener) {

        View view = getItemView(resId);
        // An id not in the layout leaves view null, and this call then throws
        // NullPointerException.
        view.setOnClickListener(listener);
    }

    /**
     * 设置窗口背景透明度
     */
    public void setBackgroundAlpha(float alpha){

        // This is the alpha of the Activity's whole window, so 0.5 makes all of its content half
        // transparent; the popup has its own window and keeps full opacity.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha=alpha;
        mActivity.getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {

        setBackgroundAlpha(1.0f);
    }


    /**
     * 参数Builder类
     */
    public static class Builder {

        private Activity activity;
        // 布局
        private int contentViewId;
        //宽
        private int width;
        //高
        private int height;
        //动画样式
        private int animStyle;
        // 背景透明度
        private float backgroundAlpha = 0.5f;


        public Builder(Activity activity) {

            this.activity = activity;
        }


        /**
         * 设置contentView
         */
        public Builder setContentView(int contentViewId) {

            this.contentViewId = contentViewId;
            return this;
        }

        /**
         * 设置窗口的宽
         */
        public Builder setwidth(int width) {

            this.width = width;
            return this;
        }

        /**
         * 设置窗口的高
         */
        public Builder setheight(int height) {

            this.height = height;
            return this;
        }

        /**
         * 使用已有的动画
         */
        public Builder setAnimationStyle(int animStyle) {

            this.animStyle = animStyle;
            return this;
        }

        /**
         * 设置窗口背景透明度
         */
        public Builder setBackgroundAlpha(float backgroundAlpha) {

            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        /**
         * Builder values are read once here; later Builder changes don't reach the built window.
         */
        public CustomPopupWindow build() {

            return new CustomPopupWindow(this);
        }
    }

    /**
     * 设置popwindow显示位置
     * @param anchor
     * @param layoutGravity
     * @param x 水平向右偏移
     * @param y 垂直向下偏移
     */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int x, int y){
        // The offsets are added to showAsDropDown's default spot below the anchor's bottom-left.
        // For example, TO_RIGHT | ALIGN_BOTTOM with a 100 px wide, 40 px high anchor gives (100,
        // -40), placing the popup's top-left at the anchor's top-right.
        int[] offset = layoutGravity.getOffset(anchor, mPopupWindow);
        mPopupWindow.showAsDropDown(anchor, offset[0] + x, offset[1] + y);
    }

    /**
     * Horizontal flags sit on the even bit positions (mask 0x155) and vertical flags on the odd
     * ones (mask 0x2AA), so one int holds one choice of each.
     */
    public static class LayoutGravity{

        /**水平方向取 1、4、16、64、256 之一，垂直方向取 2、8、32、128、512 之一*/

        //左边缘与anchor左边缘对齐
        public static final int ALIGN_LEFT = 0x1;
        //底部与anchor底部对齐
        public static final int ALIGN_ABOVE = 0x1 << 1;
        //右边缘与anchor右边缘对齐
        public static final int ALIGN_RIGHT = 0x1 << 2;
        //顶部与anchor顶部对齐
        public static final int ALIGN_BOTTOM = 0x1 << 3;
        //右边缘与anchor左边缘对齐
        public static final int TO_LEFT = 0x1 << 4;
        public static final int TO_ABOVE = 0x1 << 5;
        public static final int TO_RIGHT = 0x1 << 6;
        //与anchor低边对齐
        public static final int TO_BOTTOM = 0x1 << 7;
        //水平居中，与anchor垂直中心点对齐
        public static final int CENTER_HORI = 0x1 << 8;
        public static final int CENTER_VERT = 0x1 << 9;

        private int layoutGravity;

        public LayoutGravity(int gravity) {
            this.layoutGravity = gravity;
        }

        public int getLayoutGravity() {
            return this.layoutGravity;
        }

        public void setLayoutGravity(int layoutGravity) {
            this.layoutGravity = layoutGravity;
        }

        public void setHoriGravity(int horiGravity){
            // Keeps only the vertical bits, then adds the new horizontal flag.
            this.layoutGravity &= 0x02AA;
            this.layoutGravity |= horiGravity;
        }

        public void setVertGravity(int vertGravity){
            // Keeps only the horizontal bits, then adds the new vertical flag.
            this.layoutGravity &= 0x0155;
            this.layoutGravity |= vertGravity;
        }

        public boolean isParamFit(int param){
            // True when any bit of param is also set in layoutGravity.
            return (param & this.layoutGravity) > 0;
        }

        public int getHoriParam(){

            // Steps through 1, 4, 16, 64, 256 and returns the first flag that is set, so if
            // several horizontal flags are set the lowest wins; with none set, ALIGN_LEFT is used.
            for(int i = ALIGN_LEFT; i <= CENTER_HORI; i= i << 2){
                if(isParamFit(i)) return i;
            }

            return ALIGN_LEFT;
        }

        public int getVertParam(){
            // Same scan over 2, 8, 32, 128, 512; with none set, the popup goes below the anchor
            // (TO_BOTTOM).
            for(int i = ALIGN_ABOVE; i <= CENTER_VERT; i= i << 2){
                if(isParamFit(i)) return i;
            }

            return TO_BOTTOM;
        }

        public int[] getOffset(View anchor, PopupWindow popupWindow){
            int[] offset = new int[]{0, 0};

            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();

            int popupWidth = popupWindow.getWidth();
            int popupHeight = popupWindow.getHeight();

            View contentView = popupWindow.getContentView();
            // A width of 0 or less, such as MATCH_PARENT or WRAP_CONTENT, is replaced by the
            // content view's width, which is 0 until that view has been laid out.
            if(popupWidth <= 0){
                popupWidth = contentView.getWidth();
            }

            if(popupHeight <= 0){
                popupHeight = contentView.getHeight();
            }

            int offsetX = 0;
            int horiParam = getHoriParam();
            switch(horiParam){
                case ALIGN_LEFT:
                    offsetX = 0;
                    break;
                case ALIGN_RIGHT:
                    offsetX = anchorWidth - popupWidth;
                    break;
                case TO_LEFT:
                    offsetX = - popupWidth;
                    break;
                case TO_RIGHT:
                    offsetX = anchorWidth;
                    break;
                case CENTER_HORI:
                    // For example, a 100 px anchor and a 200 px popup give (100 - 200) / 2 = -50,
                    // so the popup overhangs 50 px on each side.
                    offsetX = (anchorWidth - popupWidth) / 2;
                    break;
            }


            int offsetY = 0;
            int vertParam = getVertParam();
            switch(vertParam){
                case ALIGN_ABOVE:
                    // Offsets count from the anchor's bottom edge, so -popupHeight puts the
                    // popup's bottom on that edge.
                    offsetY = -popupHeight;
                    break;
                case ALIGN_BOTTOM:
                    offsetY = - anchorHeight;
                    break;
                case TO_ABOVE:
                    offsetY = -anchorHeight - popupHeight;
                    break;
                case TO_BOTTOM:
                    offsetY = 0;
                    break;
                case CENTER_VERT:
                    // For example, a 60 px popup and a 40 px anchor give (-60 - 40) / 2 = -50, so
                    // the popup spans from 50 px above to 10 px below the anchor's bottom. Both
                    // centres then sit 20 px above that edge.
                    offsetY = (-popupHeight - anchorHeight) / 2;
                    break;
            }

            offset[0] = offsetX;
            offset[1] = offsetY;
            return offset;
        }
    }
}

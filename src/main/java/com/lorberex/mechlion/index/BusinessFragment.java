package com.lorberex.mechlion.index;

/**
 * The home tab of MainActivity: the web home page with the native bridge. It is the page that
 * MessageFragment shows (that class logs itself as "首页" and handles the push arguments that
 * MainActivity gives the home tab), under the name and callback type that MainActivity uses.
 */
public class BusinessFragment extends MessageFragment {

    public interface CallBackValue {
        void SendMessageValue(String strValue);
    }

    public static BusinessFragment newInstance() {
        return new BusinessFragment();
    }
}

package com.lorberex.mechlion.views.pickers.optionpicker;

/**
 * Told each entry the wheel stops on, before the picker is confirmed.
 */
public interface OnSingleWheelListener {

    void onWheeled(int index, String item);
}

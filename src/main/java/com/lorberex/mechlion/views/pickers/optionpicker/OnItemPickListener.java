package com.lorberex.mechlion.views.pickers.optionpicker;

/**
 * Told the chosen entry when the picker is confirmed.
 */
public interface OnItemPickListener<T> {

    void onItemPicked(int index, T item);
}

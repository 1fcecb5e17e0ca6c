package com.lorberex.mechlion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose cursor always goes back to the end of the text; a selected range is left alone.
 */
public class LastInputEditText extends EditText {

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int end = length();
        if (selStart == selEnd && selStart != end) {
            setSelection(end);
        }
    }
}

// Stand-in for the PickerView library (com.bigkoo.pickerview), which no registry serves.
// TimePickerView: show() offers the date in an android.widget.DatePicker (when year, month or day
// is shown by setType) and the time in a 24-hour android.widget.TimePicker (when hour or minute is
// shown) in a plain Dialog, limited to setRangDate and starting at setDate (or now). The submit
// button, or select(Date), hands the date to the listener (the View argument is null); fields not
// shown keep the starting value. The labels and centred labels have nothing to act on and are
// ignored.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    // year, month, day, hour, minute, second
    private boolean[] type = {true, true, true, true, true, true};
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private Calendar date;
    private DatePicker datePicker;
    private TimePicker timePicker;

    TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /** The date the picker starts at. */
    public void setDate(Calendar date) {
        this.date = date;
    }

    /** Chooses this date: the listener gets it and the dialog closes. */
    public void select(Date chosen) {
        dismiss();
        listener.onTimeSelect(chosen, null);
    }

    private Calendar start() {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTimeInMillis(date.getTimeInMillis());
        }
        return c;
    }

    @Override
    View createContent() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        Calendar c = start();
        datePicker = null;
        timePicker = null;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            if (rangeEnd != null) {
                datePicker.setMaxDate(rangeEnd.getTimeInMillis());
            }
            if (rangeStart != null) {
                datePicker.setMinDate(rangeStart.getTimeInMillis());
            }
            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            box.addView(datePicker);
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            box.addView(timePicker);
        }
        return box;
    }

    @Override
    void submit() {
        Calendar c = start();
        if (datePicker != null) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        select(c.getTime());
    }

    public static class Builder {
        private final TimePickerView view;

        public Builder(Context context, OnTimeSelectListener listener) {
            view = new TimePickerView(context, listener);
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            view.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            view.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            view.submitText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            view.outSideCancelable = cancelable;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            view.rangeStart = start;
            view.rangeEnd = end;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return view;
        }
    }
}

// Stand-in for the PickerView library (com.bigkoo.pickerview), which no registry serves.
// OptionsPickerView: show() offers up to three independent columns (the non-empty lists given to
// setPicker/setNPicker) as single-choice ListViews in a plain Dialog; the submit button, or
// select(...), hands the chosen positions to the listener (the View argument is null). Of the
// look settings, the submit/cancel colours, background, divider colour and text size are applied;
// the centre text colour, title size and centred labels have nothing to act on and are ignored.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<T> options2;
    private List<T> options3;
    private Integer dividerColor;
    private int contentTextSize = 18;
    private final ListView[] columns = new ListView[3];

    OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> options1) {
        setNPicker(options1, null, null);
    }

    /** Three independent columns; an empty or null list is not shown and answers position 0. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /** Chooses these positions: the listener gets them and the dialog closes. */
    public void select(int options1, int options2, int options3) {
        dismiss();
        listener.onOptionsSelect(options1, options2, options3, null);
    }

    @Override
    View createContent() {
        LinearLayout row = new LinearLayout(context);
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            columns[i] = null;
            if (lists[i] == null || lists[i].isEmpty()) {
                continue;
            }
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_single_choice,
                    (List<Object>) lists[i]) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setTextSize(contentTextSize);
                    return v;
                }
            });
            list.setItemChecked(0, true);
            if (dividerColor != null) {
                list.setDivider(new ColorDrawable(dividerColor));
                list.setDividerHeight(1);
            }
            columns[i] = list;
            row.addView(list, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    @Override
    void submit() {
        select(checked(0), checked(1), checked(2));
    }

    private int checked(int column) {
        ListView list = columns[column];
        return list == null || list.getCheckedItemPosition() < 0 ? 0 : list.getCheckedItemPosition();
    }

    public static class Builder {
        private final OptionsPickerView<Object> view;

        public Builder(Context context, OnOptionsSelectListener listener) {
            view = new OptionsPickerView<>(context, listener);
        }

        public Builder setDividerColor(int color) {
            view.dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            view.contentTextSize = size;
            return this;
        }

        public Builder setBgColor(int color) {
            view.bgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            view.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            view.cancelColor = color;
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public OptionsPickerView build() {
            return view;
        }
    }
}

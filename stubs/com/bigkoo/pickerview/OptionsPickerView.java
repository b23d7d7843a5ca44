/**
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): a small
 * working three-column picker. A bottom Dialog with three single-choice lists; picking in the 1st
 * column refills the 2nd, the 2nd the 3rd; "确定" calls the listener with the chosen indexes.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {
    private final Dialog dialog;
    private final ListView[] wheels = new ListView[3];
    private List<?> items1;
    private List<?> items2;
    private List<?> items3;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int submitColor = 0xff057dff;
        private int cancelColor = 0xff057dff;
        private int subCalSize = 17;
        private int bgColor = 0xffffffff;
        private int titleBgColor = 0xfff5f5f5;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        /**
         * The multiplier is ignored in this stub, unlike Android-PickerView, which applies it to
         * the line spacing of its wheels.
         */
        public Builder setLineSpacingMultiplier(float m) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        /**
         * Ignored in this stub; the library colours its wheel dividers with it.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        /**
         * Ignored in this stub; the library sets its wheel text size from it.
         */
        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder isCenterLabel(boolean on) {
            return this;
        }

        /**
         * Ignored in this stub; the library colours the text of the centre wheel item with it.
         */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setOutSideCancelable(boolean on) {
            outSideCancelable = on;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(final Builder b) {
        Context c = b.context;
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(b.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button(c, "取消", b);
        cancel.setTextColor(b.cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(c);
        title.setText(b.title);
        title.setGravity(Gravity.CENTER);
        Button submit = button(c, "确定", b);
        submit.setTextColor(b.submitColor);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            b.listener.onOptionsSelect(wheels[0].getCheckedItemPosition(), wheels[1].getCheckedItemPosition(), wheels[2].getCheckedItemPosition(), null);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout columns = new LinearLayout(c);
        int h = (int) (200 * c.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new ListView(c);
            wheels[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns.addView(wheels[i], new LinearLayout.LayoutParams(0, h, 1));
        }
        wheels[0].setOnItemClickListener((p, v, pos, id) -> column2());
        wheels[1].setOnItemClickListener((p, v, pos, id) -> column3());
        root.addView(columns);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(-1, -2);
    }

    private static Button button(Context c, String text, Builder b) {
        Button v = new Button(c);
        v.setText(text);
        v.setTextSize(b.subCalSize);
        v.setBackgroundColor(0);
        return v;
    }

    public void setPicker(List options1Items, List options2Items, List options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(wheels[0], items1);
        column2();
    }

    public void show() {
        dialog.show();
    }

    private void column2() {
        fill(wheels[1], (List<?>) items2.get(wheels[0].getCheckedItemPosition()));
        column3();
    }

    private void column3() {
        fill(wheels[2], (List<?>) ((List<?>) items3.get(wheels[0].getCheckedItemPosition())).get(wheels[1].getCheckedItemPosition()));
    }

    /** Shows the items (their picker text) in a column and selects the first. */
    private static void fill(ListView p, List<?> items) {
        String[] s = new String[Math.max(1, items.size())];
        s[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            s[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        p.setAdapter(new ArrayAdapter<>(p.getContext(), android.R.layout.simple_list_item_single_choice, s));
        p.setItemChecked(0, true);
    }
}

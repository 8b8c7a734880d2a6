/*
 * The wheels are platform NumberPickers instead of the library's own wheel widget, so wheel labels
 * and looping wheels are not offered, and the cancel and confirm captions are fixed in code rather
 * than taken from a layout.
 */
package com.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picker view's OptionsPopupWindow: a bottom popup with up to three linked
 * wheels (e.g. province, city, district) and a confirm button that reports the chosen indexes.
 */
public class OptionsPopupWindow extends PopupWindow {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private ArrayList<String> items1;
    private ArrayList<ArrayList<String>> items2;
    private ArrayList<ArrayList<ArrayList<String>>> items3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.END);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
                }
            }
        });
        bar.addView(cancel);
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(activity);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (linkage && level < 2) {
                        refill(level + 1, 0);
                    }
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Null lower levels give fewer wheels. Without linkage the lower wheels show the lists of index 0. */
    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
                          ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        this.linkage = linkage;
        wheels[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options2 == null || options3 == null ? View.GONE : View.VISIBLE);
        refill(0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        refill(0, option1);
        refill(1, option2);
        refill(2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /** Fills wheel level with the list that the wheels above select, selects index, and refills the wheels below. */
    private void refill(int level, int index) {
        List<String> list = listFor(level);
        NumberPicker w = wheels[level];
        w.setDisplayedValues(null);
        w.setMinValue(0);
        if (list == null || list.isEmpty()) {
            w.setMaxValue(0);
            w.setDisplayedValues(new String[]{""});
        } else {
            w.setMaxValue(list.size() - 1);
            w.setDisplayedValues(list.toArray(new String[0]));
        }
        w.setValue(Math.max(0, Math.min(index, w.getMaxValue())));
        if (level < 2) {
            refill(level + 1, 0);
        }
    }

    private List<String> listFor(int level) {
        int i1 = linkage ? wheels[0].getValue() : 0;
        int i2 = linkage ? wheels[1].getValue() : 0;
        if (level == 0) return items1;
        if (level == 1) return items2 == null || i1 >= items2.size() ? null : items2.get(i1);
        if (items3 == null || i1 >= items3.size() || i2 >= items3.get(i1).size()) return null;
        return items3.get(i1).get(i2);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}

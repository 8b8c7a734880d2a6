package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for BadgeView: a small count label laid over a target view (by default at its top
 * right). It hides itself while its text is empty or "0".
 */
public class BadgeView extends TextView {
    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = dip(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dip(16));
        setMinHeight(dip(16));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setBackground(9, Color.RED);
    }

    private int dip(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Also reached from TextView's constructor.
        setVisibility(text == null || text.length() == 0 || "0".contentEquals(text) ? GONE : VISIBLE);
    }

    /** A rounded background of this corner radius (in dp) and colour. */
    public void setBackground(int dipRadius, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(dip(dipRadius));
        d.setColor(color);
        setBackground(d);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    /**
     * Puts the badge over target: into target's parent when that is a FrameLayout, else into a new
     * FrameLayout that takes target's place and layout params in its parent.
     */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout wrapper = new FrameLayout(getContext());
            wrapper.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.addView(this);
            parent.addView(wrapper, index, lp);
        }
    }
}

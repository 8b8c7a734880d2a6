/*
 * onMeasure and onLayout share one wrapping rule. Children go left to right, and one that would
 * pass the right padding starts a new line unless its line is still empty. Each line is as tall as
 * its tallest child, margins included, and GONE children are skipped. setChildClick wires only the
 * children present when it runs, so children added later get no listener until it is called again.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * A radio group that wraps its buttons onto as many lines as needed. After setChildClick a tap on a
 * button checks it alone and reports it to the OnCheckedChangedListener.
 */
public class MultiLineRadioGroup extends ViewGroup {

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked);
    }

    private OnCheckedChangedListener onCheckedChangedListener;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.onCheckedChangedListener = listener;
    }

    /** Makes each current child check itself alone when tapped. */
    public void setChildClick() {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each CompoundButton child is set to whether its index equals the tapped one,
                    // so only the tapped button can end up checked.
                    for (int j = 0; j < getChildCount(); j++) {
                        View child = getChildAt(j);
                        if (child instanceof CompoundButton) {
                            ((CompoundButton) child).setChecked(j == position);
                        }
                    }
                    if (onCheckedChangedListener != null) {
                        // A tapped child that is not a CompoundButton is reported as checked.
                        boolean checked = !(v instanceof CompoundButton) || ((CompoundButton) v).isChecked();
                        onCheckedChangedListener.onItemChecked(MultiLineRadioGroup.this, position, checked);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every child goes on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = getPaddingLeft(), lineHeight = 0, height = getPaddingTop(), widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // With maxWidth 300, no padding and children 120 wide, the first two fill 240. The
            // third would reach 360, so it opens line two, and widest stays 240. A child wider
            // than the whole line is still placed alone on its line.
            if (!unbounded && lineWidth > getPaddingLeft() && lineWidth + w > maxWidth - getPaddingRight()) {
                height += lineHeight;
                lineWidth = getPaddingLeft();
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
        }
        height += lineHeight + getPaddingBottom();
        // resolveSize keeps an EXACTLY size and caps at an AT_MOST size, so the reported size can
        // be smaller than the content.
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Breaks lines against the final width, so if measurement was unbounded, lines may break
        // here that did not break in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, and because w includes them, x moves past
            // the right margin.
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Plain LayoutParams fail this check and are converted by generateLayoutParams, which is
        // what makes the MarginLayoutParams casts in measure and layout succeed.
        return p instanceof MarginLayoutParams;
    }
}

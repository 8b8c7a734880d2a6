/*
 * Draws one circle per page of a ViewPager except the last page, and moves a filled circle with
 * the pager's scroll. setViewPager registers the indicator as the pager's page-change listener.
 * The three callbacks update currentPage and pageOffset, redraw, and forward each event to an
 * optional outer listener. onMeasure and onDraw both take the circle count from getDotCount, and
 * the filled circle is clamped so it never goes past the last drawn circle.
 */
package com.zenvetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager except the last page (which holds no image and
 * gets no circle). The circle of the current page is filled and follows the pager while it
 * scrolls.
 */
public class CirclePageIndicatorCutOne extends View implements PageIndicator {

    /**
     * pagePaint fills each circle's interior and starts fully transparent, so onDraw skips it
     * until setPageColor gives it alpha. strokePaint outlines each circle; fillPaint marks the
     * current page.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels, 3 dp by default; circle centres are 3 radii apart, leaving a gap of one
     * radius.
     */
    private float radius;
    private boolean centered;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Fraction of the way from currentPage toward the next page. For example, page 1 with offset
     * 0.5 draws the filled circle halfway between circles 1 and 2.
     */
    private float pageOffset;
    /**
     * Last scroll state reported by the pager; onPageSelected reads it.
     */
    private int scrollState;

    public CirclePageIndicatorCutOne(Context context) {
        this(context, null);
    }

    public CirclePageIndicatorCutOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x00FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    private int getDotCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // One fewer than the adapter's count; for example, 5 pages give 4 circles. No pager or
        // adapter, or an empty adapter, gives 0.
        return adapter == null ? 0 : Math.max(0, adapter.getCount() - 1);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The same pager only redraws, so the listener is not registered twice.
        if (viewPager == view) {
            invalidate();
            return;
        }
        if (viewPager != null) {
            // Detaches from the old pager so its scrolling no longer moves this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Marks the page at once instead of waiting for the pager's callbacks.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The outer listener receives each of the three pager callbacks after the indicator has
        // updated itself.
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // A new page count changes the number of circles and so the measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, the pager reports the left page of the pair and the fraction moved
        // toward the next one.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a swipe, onPageScrolled is already moving the circle smoothly. Only a selection
        // made while idle, such as a jump without animation, snaps it here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        float stroke = strokePaint.getStrokeWidth();
        // Width is count circles of 2r, count-1 gaps of r, the stroke and one spare pixel. For
        // example, 4 circles with r 6 and stroke 1 give 48 + 18 + 1 + 1 = 68, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + stroke + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + stroke + 1);
        // resolveSize lets an exact or limited parent size override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        // From the first circle's left edge to the last circle's right edge; for example, 4
        // circles with r 6 give 3*18 + 12 = 66.
        float rowWidth = (count - 1) * step + 2 * radius;
        float left = getPaddingLeft() + radius + strokePaint.getStrokeWidth() / 2;
        if (centered) {
            // Centres the row in the padded width, then moves one radius in to the first centre.
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        }
        float cy = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            // A transparent interior paint draws nothing, so the call is skipped.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, radius, pagePaint);
            }
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
        // The last page has no circle. With 5 pages and 4 circles, page 4 gives min(3, 4) = 3, so
        // the filled circle stays on the last circle, as it also does while scrolling toward that
        // page.
        float current = Math.min(count - 1, currentPage + pageOffset);
        canvas.drawCircle(left + current * step, cy, radius, fillPaint);
    }
}

/*
 * Each URL becomes one SimpleDraweeView page made by CycleAdapter. The listener's displayImage
 * fills the page, and onImageClick receives its index. setImageResources rebuilds the dots and the
 * adapter. startImageCycle and pushImageCycle set mCycling and post or remove mAdvance, which
 * moves one page forward, wraps to the first, and reposts itself. Touches pause and restart that
 * timer, and the page-change listener keeps the bright dot on the current page.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Banner carousel: a ViewPager of images with a row of dots, advancing by itself every few seconds
 * while started. The listener loads each image and receives taps.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    /**
     * Milliseconds between automatic page changes, and also the wait after a finger lifts before
     * the next change.
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mPager;
    private LinearLayout mDots;
    private ArrayList<String> mUrls = new ArrayList<String>();
    private ImageCycleViewListener mListener;
    /**
     * Records whether cycling was requested, so that new images restart the timer and a touch
     * release reposts the runnable only while this is true.
     */
    private boolean mCycling;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            // With zero or one image nothing moves, but the runnable still reposts itself. With 4
            // URLs, page 3 goes to (3 + 1) % 4 = 0, the first image.
            if (mUrls.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size(), true);
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setGravity(Gravity.CENTER);
        int pad = dp(8);
        mDots.setPadding(pad, pad, pad, pad);
        addView(mDots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /** Shows the given image URLs from the first one; the listener loads each image. */
    public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
        mListener = listener;
        // Copying the list means later changes to the caller's list cannot alter the adapter's
        // count, and null becomes an empty list.
        mUrls = imageUrls == null ? new ArrayList<String>() : new ArrayList<String>(imageUrls);
        mDots.removeAllViews();
        // The size test in the condition gives a single image no dots, while three images get
        // three 7 dp dots with 3 dp side margins.
        for (int i = 0; i < mUrls.size() && mUrls.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = lp.rightMargin = dp(3);
            mDots.addView(dot, lp);
        }
        mPager.setAdapter(new CycleAdapter());
        showDot(0);
        if (mCycling) {
            startImageCycle();
        }
    }

    /** Starts (or restarts) the automatic advance. */
    public void startImageCycle() {
        mCycling = true;
        // Removing the runnable first stops repeated starts from queuing a second copy, which
        // would double the rate of advance.
        removeCallbacks(mAdvance);
        postDelayed(mAdvance, CYCLE_DELAY);
    }

    /** Stops the automatic advance. */
    public void pushImageCycle() {
        mCycling = false;
        removeCallbacks(mAdvance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the advance; it resumes on release.
        if (mCycling) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mAdvance);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // The full delay is counted again from the release, so the next change comes 3
                // seconds after the finger lifts.
                removeCallbacks(mAdvance);
                postDelayed(mAdvance, CYCLE_DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The runnable reposts itself forever, so it is removed here. mCycling stays set, so a
        // later touch release or startImageCycle starts it again.
        removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white, and the others are white with alpha 0x80.
            d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDots.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 7 dp at density 2.75 is 19.25, plus 0.5 gives 19.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is the page index captured when the page was built, so it
                        // matches the index into mUrls.
                        mListener.onImageClick(position, v);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mListener != null) {
                mListener.displayImage(mUrls.get(position), image);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

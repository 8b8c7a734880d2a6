/*
 * Hosts two embedded activities as pages of a vertical pager: SuitDetailActivity, which gets the
 * suitId extra, on top and AboutActivity below. Each is started through the LocalActivityManager,
 * and its window's decor view becomes a pager page. Page 0 lets the sensor rotate the screen; any
 * other page locks portrait.
 */
package com.org.meiqireferrer.activity.suit;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.AboutActivity;
import com.org.meiqireferrer.adapter.CustomVerticalPagerAdapter;
import com.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;

public class SuitMainActivity extends ActivityGroup {

    private View mTopView, mDownView;
    private VerticalViewPager mViewPager;
    private ArrayList<View> mViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suit_main);

        // initActivityViews must fill mViews before the adapter below is created from it.
        mViews = new ArrayList<View>();
        mViewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        initActivityViews();

        mViewPager.setAdapter(new CustomVerticalPagerAdapter(mViews));
        mViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initActivityViews() {
        String suitId = getIntent().getStringExtra("suitId");

        Bundle params = new Bundle();
        params.putString("suitId", suitId);
        // "upPage" and "downPage" are the LocalActivityManager ids; each getViews call starts that
        // activity embedded and returns its decor view.
        mTopView = getViews(SuitDetailActivity.class, params, "upPage");
        mDownView = getViews(AboutActivity.class, null, "downPage");
        mViews.add(mTopView);
        mViews.add(mDownView);
    }

    public View getViews(Class<?> clazz, Bundle params, String id) {
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // A null Bundle means the started activity gets no extras, as with the lower page.
        if (params != null) {
            intent.putExtras(params);
        }
        return getLocalActivityManager().startActivity(id, intent)
                .getDecorView();
    }
}

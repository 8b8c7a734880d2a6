/*
 * Serves a ViewPager pages taken from a list of ImageViews, where each page object is the
 * ImageView itself. instantiateItem maps the position onto the list, detaches the view from any
 * current parent, adds it to the pager and returns it. destroyItem removes that view again. Pager
 * state is neither saved nor restored.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvetia.commons.log.Logger;
import com.zenvetia.commons.log.LoggerFactory;

import java.util.List;

/**
 * 自定义PagerAdapter
 *
 */
public class MyAdapter extends PagerAdapter {
	Logger log= LoggerFactory.getLogger(MyAdapter.class);
    private Context mContext;
    private List<ImageView> imageViews;

    /**
     * 构造函数，传入上下文和图片列表
     *
     * @param context
     * @param imageViews
     */
    public MyAdapter(Context context , List<ImageView> imageViews) {
    	this.imageViews = imageViews;
        mContext = context;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

   
    @Override
    public int getCount() {
// 返回图片的个数
    	return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
    	// The object returned for a page is the view itself, so an identity check is enough to
    	// match them.
    	return view == object;

    }

    /**
     * 滑动至指定的图片，会回调此函数
     *
     * @param container
     * @param position
     * @return 返回该位置的对象
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // Wraps the position into the list range, e.g. position 7 with 3 images gives index 1; an
        // empty list throws ArithmeticException here, outside the try.
        final int index = position % imageViews.size();
        log.debug("第"+index+"张banner");
        View view=imageViews.get(index);
        try {
        // A view can have only one parent, so a view still attached somewhere is removed before it
        // is added to the pager.
        if(view.getParent()==null){
        	log.debug("为空");
        	((ViewPager) container).addView(view);
        }else{
        	log.debug("不为空");
            ((ViewGroup) container).removeView(view);
            ((ViewPager) container).addView(view);
           
        }
        } catch (Exception e) {
        	e.printStackTrace();
        	log.debug("异常");
		}
        log.debug("返回第"+index+"张");
        // Returns the same ImageView that was just added, which lets isViewFromObject match it by
        // identity.
        return imageViews.get(index);
    }

    /**
     * 滑动的图片超出了缓存的范围时会调用这个方法，将图片销毁
     *
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
    	((ViewPager) container).removeView((View) object);
    	log.debug("销毁掉:"+position);
    }



    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
    	return null;
    }
}

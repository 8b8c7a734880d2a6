package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view whose image can be zoomed and moved by touch. The image is fitted into the view
 * and then drawn through the Attacher's matrix; update() tells the Attacher the image's size once
 * it is known, before which touches are left alone.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private Attacher mAttacher;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mAttacher = new Attacher(this);
    }

    public Attacher getmAttacher() {
        return mAttacher;
    }

    public void update(int imageWidth, int imageHeight) {
        mAttacher.update(imageWidth, imageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mAttacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mAttacher.onLayout();
    }
}

/*
 * Shows a full-size PhotoDraweeView with clickable tag icons laid over it that follow the
 * displayed image. The layout registers itself as the attacher's matrix-change listener. Each time
 * the image bounds change, every tag is moved to its percentage coordinates within those bounds.
 * setTags swaps the old tag views for new ones that stay hidden until the next matrix change
 * places them. Clicking a tag passes its link to the callback in its TagInfo.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvetia.framwork.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureTagLayout extends RelativeLayout implements View.OnClickListener, Attacher.OnMatrixChangedListener {

    private PhotoDraweeView mPhotoDraweeView;

    /**
     * Null until setTags gets a non-empty list or setTagViews assigns it; onMatrixChanged does
     * nothing while it is null.
     */
    private List<ImageView> mTagViews;

    public PictureTagLayout(Context context) {
        this(context, null);
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMainImageView();
    }

    private void addMainImageView() {
        mPhotoDraweeView = new PhotoDraweeView(getContext());
        // Without this registration, tags would never be positioned or shown.
        mPhotoDraweeView.getmAttacher().setOnMatrixChangeListener(this);
        mPhotoDraweeView.setBackgroundResource(R.color.half_black);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(mPhotoDraweeView, params);
    }

    public void setTags(List<TagInfo> infos) {
        // A null or empty list returns early and leaves the current tags on screen.
        if (infos == null || infos.size() == 0) {
            return;
        }
        if (mTagViews != null) {
            for (ImageView old : mTagViews) {
                this.removeView(old);
            }
        }
        mTagViews = new ArrayList<ImageView>();
        Iterator<TagInfo> iterator = infos.iterator();
        while (iterator.hasNext()) {
            addItem(iterator.next());
        }
    }

    private void addItem(TagInfo info) {
        ImageView ivTag = new ImageView(getContext());
        ivTag.setImageResource(R.drawable.pic_image_tag);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = 0;
        params.topMargin = 0;

        // The TagInfo stored as the view tag is read back by both onClick and setViewLoction.
        ivTag.setTag(info);
        ivTag.setOnClickListener(this);

        this.addView(ivTag, params);

        // The tag has no position yet, so it stays hidden at margin 0,0 until onMatrixChanged
        // places it.
        ivTag.setVisibility(View.GONE);

        mTagViews.add(ivTag);

    }

    @Override
    public void onClick(View v) {
        TagInfo info = (TagInfo)v.getTag();
        info.getOnclickCallback().onSuccess(info.getLink());
    }

    public List<ImageView> getTagViews() {
        return mTagViews;
    }

    public void setTagViews(List<ImageView> tagViews) {
        mTagViews = tagViews;
    }

    public PhotoDraweeView getPhotoDraweeView() {
        return mPhotoDraweeView;
    }

    public void setPhotoDraweeView(PhotoDraweeView photoDraweeView) {
        mPhotoDraweeView = photoDraweeView;
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        if (mTagViews == null) {
            return;
        }
        for (ImageView view : mTagViews) {
            // The rect is the current displayed image bounds, so every tag is recomputed against
            // the same frame.
            setViewLoction(view, rect);
        }
    }

    private void setViewLoction(ImageView view, RectF rect) {
        // Tag position is given in percent of the displayed image bounds
        TagInfo info = (TagInfo)view.getTag();
        try {
            // For example, with rect.left 100, width 400 and locX "25", left = 100 + 400 * 25 /
            // 100 = 200.
            int left = (int)(rect.left + rect.width() * Float.parseFloat(info.getLocX()) / 100);

            int top = (int)(rect.top + rect.height() * Float.parseFloat(info.getLocY()) / 100);
            // The margins keep the place through later layout passes; layout moves a tag that
            // has been measured at once.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = left;
            params.topMargin = top;
            view.setLayoutParams(params);
            view.layout(left, top, left + view.getWidth(), top + view.getHeight());
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // If a coordinate cannot be parsed, parseFloat throws and the tag is hidden instead of
            // placed at a wrong spot.
            view.setVisibility(View.GONE);
        }

    }

}

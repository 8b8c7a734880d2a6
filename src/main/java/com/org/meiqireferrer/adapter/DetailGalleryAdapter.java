/*
 * Builds one Fresco image view per gallery position, with a 300 ms fade-in and a placeholder. The
 * position is wrapped with modulo over the image list, so positions past the end cycle through the
 * images again. Each view it creates is also added to imageList from AdapterBase.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.GoodsImage;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.util.StringUtil;

public class DetailGalleryAdapter extends AdapterBase<GoodsImage> {

    int width = 0;

    public DetailGalleryAdapter(Activity baseContext) {
        super(baseContext);
        width = PublicUtil.getDeviceWidth();
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView imageView;
            // convertView is ignored, so a new view and a new hierarchy are built on every call.
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .build();
        hierarchy.setPlaceholderImage(R.drawable.pic_bg);
        imageView.setHierarchy(hierarchy);

            // mList must not be empty. With 4 images, position 9 maps to index 9 % 4 = 1.
            String url = ImageUrlUtils.getInGridImageUrl(mList.get(position % mList.size())
                    .getImageURL(), ImageUrlUtils.ImageType.GOODDETAIL);
            // If the URL is blank, the placeholder drawable is set instead.
            if (StringUtil.isNotBlank(url)){
                Uri uri = Uri.parse(url);
                imageView.setImageURI(uri);
            }
            else {
                imageView.setImageResource(R.drawable.pic_bg);
            }
        // imageList gains one entry for every call, including repeated calls for the same
        // position.
        imageList.add(imageView);

        return imageView;
    }
}

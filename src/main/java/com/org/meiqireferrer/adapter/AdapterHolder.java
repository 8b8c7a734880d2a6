package com.org.meiqireferrer.adapter;

import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.utils.ImageUrlUtils;

/**
 * Row holder of KJAdapter: keeps the inflated row in its tag and caches child views by id.
 */
public class AdapterHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private AdapterHolder(ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new row inflated from layoutId. */
    public static AdapterHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof AdapterHolder) {
            return (AdapterHolder) convertView.getTag();
        }
        return new AdapterHolder(parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /** Shows the image of url, sized for type, in the SimpleDraweeView viewId. */
    public void setImageUri(int viewId, String url, ImageUrlUtils.ImageType type) {
        showImage((SimpleDraweeView) getView(viewId), url, type);
    }

    /** A blank url clears the view, so a recycled row shows no earlier picture. */
    static void showImage(SimpleDraweeView view, String url, ImageUrlUtils.ImageType type) {
        String full = url == null ? "" : ImageUrlUtils.getInGridImageUrl(url, type);
        view.setImageURI(full.length() == 0 ? null : Uri.parse(full));
    }
}

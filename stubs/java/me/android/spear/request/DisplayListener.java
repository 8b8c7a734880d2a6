package me.android.spear.request;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import me.android.spear.util.FailureCause;

/**
 * Stand-in for Spear's DisplayListener: the progress of SpearImageView.setImageFromUri, called on
 * the main thread.
 */
public interface DisplayListener {
    void onStarted();

    void onFailed(FailureCause failureCause);

    void onCompleted(String uri, ImageView view, BitmapDrawable drawable, From from);

    void onCanceled();

    /** Where the image came from: a local file or content URI (or the disk cache), or the network. */
    enum From {
        LOCAL, NETWORK
    }
}

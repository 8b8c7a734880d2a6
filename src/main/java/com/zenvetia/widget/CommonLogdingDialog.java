/*
 * Loading dialog that shows a message while an animation plays on an image view.
 */
package com.zenvetia.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvetia.framwork.R;

public class CommonLogdingDialog extends CommonDialog {

	private ImageView imageView;
	private TextView tipTextView;

    public CommonLogdingDialog(Context context) {
        super(context, R.layout.common_dlg_loading, R.style.MyDialog);

        // The views are looked up right after super, so they are found only if the layout given to
        // super is in place by then. Otherwise both fields stay null and showWithAnimation cannot
        // use them.
        this.imageView = (ImageView) findViewById(R.id.img);
        this.tipTextView = (TextView) findViewById(R.id.tipTextView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showWithAnimation(String msg) {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wait);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator replaces any interpolator set in the animation resource, so the
        // animation runs at a constant rate.
        operatingAnim.setInterpolator(lin);

        imageView.startAnimation(operatingAnim);
        tipTextView.setText(msg);
        show();
    }

    @Override
    public void initListener() {

	}

}

/*
 * Puts a NewDetailFragment in the content slot and hands every touch event to the listener that
 * fragment registers before normal dispatch. goodsDetail is static, so one value is shared by all
 * instances.
 */
package com.org.meiqireferrer.view;

import android.view.MotionEvent;

import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.ui.BaseActivity;

/**
 * Full-screen goods images in NewDetailFragment; goodsDetail is the goods they belong to.
 */
public class DetailActivity extends BaseActivity implements NewDetailFragment.SetDispatchTouchEventListener {
	public static Goods goodsDetail;
	private NewDetailFragment.DispatchTouchEventListener dispatchTouchEventListener;

	@Override
	public void initDatas() {
		// A fragment is added only when the content slot is empty, so a fragment already there,
		// such as one restored by the fragment manager, is not stacked with a second copy.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new NewDetailFragment()).commit();
		}
	}

	@Override
	public void setDispatchTouchEventListener(NewDetailFragment.DispatchTouchEventListener listener) {
		dispatchTouchEventListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dispatchTouchEventListener != null) {
			dispatchTouchEventListener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}

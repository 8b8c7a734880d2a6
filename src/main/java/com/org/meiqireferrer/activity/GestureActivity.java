/*
 * Hosts FragmentGesture in R.id.content under a gesture-password title.
 */
package com.org.meiqireferrer.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lidroid.xutils.view.annotation.ContentView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.fragment.FragmentGesture;
import com.org.meiqireferrer.ui.TitleBarActivity;

@ContentView(R.layout.activity_changephone1)
public class GestureActivity extends TitleBarActivity {

	@Override
	public void initDatas() {
		setTitle("手势密码");
		
		// Adds FragmentGesture into R.id.content unless one is already there.
		FragmentManager fm=getSupportFragmentManager();
		// After recreation the fragment manager restores the earlier fragment, so adding another
		// would stack a second copy.
		if (fm.findFragmentById(R.id.content) instanceof FragmentGesture) {
			return;
		}
		FragmentTransaction ts=fm.beginTransaction();

		FragmentGesture fragment = new FragmentGesture();
		
		ts.add(R.id.content, fragment);
		ts.commit();
	}

}

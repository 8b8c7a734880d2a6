/*
 * Sets the title and hosts the phone-change steps by adding a FragmentChangePhone2 to
 * R.id.content, only when no fragment is already there.
 */
package com.org.meiqireferrer.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lidroid.xutils.view.annotation.ContentView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.fragment.FragmentChangePhone2;
import com.org.meiqireferrer.ui.TitleBarActivity;

@ContentView(R.layout.activity_changephone1)
public class ChangePhoneActivity1 extends TitleBarActivity {
	@Override
	public void initDatas() {
		setTitle("更换手机号");

		FragmentManager fragmentManager = getSupportFragmentManager();
		// A recreated screen keeps the steps it restored.
		if (fragmentManager.findFragmentById(R.id.content) != null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		FragmentChangePhone2 titleFragment = new FragmentChangePhone2();
		// No argument Bundle is set on this fragment.
		fragmentTransaction.add(R.id.content, titleFragment);
		fragmentTransaction.commit();

	}
}

/*
 * Shows TabHomeFragment as the whole content of the home tab.
 */
package com.org.meiqireferrer.activity;

import com.org.meiqireferrer.fragment.v3.TabHomeFragment;
import com.org.meiqireferrer.ui.BaseActivity;

/**
 * 首页 tab of the main screen: hosts TabHomeFragment.
 */
public class TabHomeActivity extends BaseActivity {

	@Override
	public void initDatas() {
		// Adds the fragment only when the content area holds none yet, so a rebuilt screen with
		// its restored fragment doesn't get a second copy.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new TabHomeFragment()).commit();
		}
	}
}

/*
 * Shows the activity_rightmenu layout in a SwipeBackActivity.
 */
package com.org.meiqireferrer.activity;

import android.os.Bundle;

import com.org.meiqireferrer.R;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class RightMenuActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rightmenu);
	}
}

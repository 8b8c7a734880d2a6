/*
 * Shows the city-selection screen: sets its layout and title, and loads no data since initDatas is
 * empty.
 */
package com.org.meiqireferrer.activity;

import android.os.Bundle;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.TitleBarActivity;

public class HomeAddrActivity extends TitleBarActivity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_addr);
		setTitle("城市选择");
	}

	@Override public void initDatas() {

	}
}

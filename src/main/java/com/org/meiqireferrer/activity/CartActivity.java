/*
 * Hosts the cart screen by adding a FragmentCart, with an empty argument Bundle, to the
 * R.id.content container when initDatas runs, unless a fragment is already there.
 */
package com.org.meiqireferrer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lidroid.xutils.view.annotation.ContentView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.fragment.FragmentCart;
import com.org.meiqireferrer.ui.BaseActivity;

@ContentView(R.layout.activity_cartdetail)
public class CartActivity extends BaseActivity {

	@Override
	public void initDatas() {
		 FragmentManager fragmentManager = getSupportFragmentManager();  
		 // A recreated screen keeps the cart it restored.
		 if (fragmentManager.findFragmentById(R.id.content) != null) {
			 return;
		 }
	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();  
	        // The Bundle is attached empty, so none of this activity's Intent extras reach the
	        // fragment.
	        FragmentCart titleFragment = new FragmentCart ();  
	        Bundle bundle = new Bundle();  
	        titleFragment.setArguments (bundle);  
	        fragmentTransaction.add(R.id.content,titleFragment);  
	        fragmentTransaction.commit();
	}

}

/*
 * Shows the four feedback types in a list and returns the tapped row's index to the caller under
 * the "suggesttype" extra, then closes. The caller's current index arrives under the same key and
 * is handed to the adapter.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.TitleBarActivity;

import java.util.ArrayList;

public class SuggestTypeListActivity extends TitleBarActivity {
	ListView typeList;
	TypeAdapter adapter;

	@Override
	public void findViews() {
		typeList = (ListView) findViewById(R.id.typeList);
	}

	@Override
	public void setListeners() {
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// Returns the row position, so the list order here must match the order of the
				// label and code arrays in the caller.
				data.putExtra("suggesttype", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void createViews() {
		setContentView(R.layout.activity_suggestlist);
	}

	@Override
	public void initDatas() {
		setTitle("选择类型");
		adapter = new TypeAdapter(this);
		typeList.setAdapter(adapter);
		ArrayList<String> list = new ArrayList<String>();
		list.add("功能建议");
		list.add("产品服务");
		list.add("故障报错");
		list.add("其他");
		// Relies on typeList already found by findViews; a missing extra falls back to index 0.
		adapter.setSelectPos(getIntent().getIntExtra("suggesttype", 0));
		adapter.appendToListAndClear(list);

	}
}

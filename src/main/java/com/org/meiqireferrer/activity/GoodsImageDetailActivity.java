/*
 * Shows a product's detail pages in one WebView with three tabs: description, specification, and
 * packaging and after-sale. Each tab loads a URL held by the GoodsDesc passed as the "goodsdesc"
 * extra. findViews configures the WebView, and initDatas fills in the sold count and opens the
 * description tab. onClick switches the URL and the arrow that marks the active tab, and the
 * labels' selected states then follow whichever arrow is visible.
 */
package com.org.meiqireferrer.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.GoodsDesc;
import com.org.meiqireferrer.ui.TitleBarActivity;

@ContentView(R.layout.goods_detail_image)
public class GoodsImageDetailActivity extends TitleBarActivity implements android.view.View.OnClickListener{
	@ViewInject(R.id.layoutRoot) FrameLayout layoutRoot;
	@ViewInject(R.id.textDesc) TextView textDesc;
	@ViewInject(R.id.textParams)TextView textParams;
	@ViewInject(R.id.textSaled)TextView textSaled;
	
	private ImageView arrowDesc;
	private ImageView arrowParams;
	private ImageView arrowPack;
	private WebView webDesc;
	GoodsDesc goodsDesc;
	
	@Override
	public void findViews() {
		webDesc = (WebView) findViewById(R.id.webDesc);
		arrowDesc = (ImageView) findViewById(R.id.arrowDesc);
		arrowParams = (ImageView) findViewById(R.id.arrowParams);
		arrowPack = (ImageView) findViewById(R.id.arrowPack);
			
		WebSettings webSettings = webDesc.getSettings();
		
		// A wide viewport with overview mode fits the page to the screen width, and zoom is turned
		// off.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webDesc.setBackgroundColor(Color.parseColor("#ffffff"));			
	}

	@Override
	public void initDatas() {
		setTitle("商品详情");
		layoutRoot.setPadding(0, 0, 0, 0);
		// The extra must be present, because goodsDesc is used below and again on every tab click.
		goodsDesc = (GoodsDesc) getIntent().getSerializableExtra("goodsdesc");
		String saledCount = getIntent().getStringExtra("soldcount");
		textSaled.setText("已售("+saledCount+")");
		// Matches the description tab that the next line loads.
		textDesc.setSelected(true);
		webDesc.loadUrl(goodsDesc.getGoodsDesc());
	}

	@OnClick({R.id.layoutParams,R.id.layoutPack,R.id.layoutDesc})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layoutDesc:
			webDesc.loadUrl(goodsDesc.getGoodsDesc());//详情页面
			arrowDesc.setVisibility(View.VISIBLE);
			arrowParams.setVisibility(View.INVISIBLE);
			arrowPack.setVisibility(View.INVISIBLE);
			break;
		case R.id.layoutParams:
			webDesc.loadUrl(goodsDesc.getSpecification());//规格参数
			arrowDesc.setVisibility(View.INVISIBLE);
			arrowParams.setVisibility(View.VISIBLE);
			arrowPack.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.layoutPack:
			webDesc.loadUrl(goodsDesc.getPackagingAndAfterSale());
			arrowDesc.setVisibility(View.INVISIBLE);
			arrowParams.setVisibility(View.INVISIBLE);
			arrowPack.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Computed after the switch, so an unmatched click leaves the labels consistent with the
		// arrows. textSaled follows the packaging tab's arrow.
		textSaled.setSelected(arrowPack.getVisibility() == View.VISIBLE);
		textDesc.setSelected(arrowDesc.getVisibility() == View.VISIBLE);
		textParams.setSelected(arrowParams.getVisibility() == View.VISIBLE);
		
	}
	
	
}

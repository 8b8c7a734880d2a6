/*
 * Shows a web page inside the title bar screen: the title comes from the "title" extra and the
 * page from the "url" extra, loaded into a WebView that fills contentLayout.
 */
package com.org.meiqireferrer.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.org.meiqireferrer.ui.TitleBarActivity;

/**
 * Shows the page of the "url" extra under the "title" extra (scan results, 结算须知).
 */
public class InfoActivity extends TitleBarActivity {
	WebView webView;

	@Override
	public void initDatas() {
		setTitle(getIntent().getStringExtra("title"));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		contentLayout.addView(webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		String url = getIntent().getStringExtra("url");
		// Without a url extra the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}

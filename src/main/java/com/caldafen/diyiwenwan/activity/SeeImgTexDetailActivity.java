/*
 * Shows detail content in a WebView. A non-empty "url" extra is loaded directly; otherwise the
 * "data" extra is rendered as HTML, with placeholder text when that is empty too. A non-empty
 * "flag" extra replaces the title text.
 */
package com.caldafen.diyiwenwan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.BaseActivity;

/**
 * 图文详情：显示传入的HTML(data)，或打开传入的链接(url，标题为flag)
 */
public class SeeImgTexDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_see_img_tex_detail);
		TextView title = (TextView) findViewById(R.id.see_detail_title);
		WebView webView = (WebView) findViewById(R.id.see_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());

		String flag = getIntent().getStringExtra("flag");
		if (!TextUtils.isEmpty(flag)) {
			title.setText(flag);
		}
		String url = getIntent().getStringExtra("url");
		String data = getIntent().getStringExtra("data");
		// When both url and data are given, url wins and data is ignored.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(null, TextUtils.isEmpty(data) ? "暂无详情" : data, "text/html", "utf-8", null);
		}
	}

	/**
	 * 返回
	 */
	public void onBack(View view) {
		finish();
	}
}

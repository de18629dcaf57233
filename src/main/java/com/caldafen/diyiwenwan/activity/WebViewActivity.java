/*
 * Loads the URL passed in the "data" extra into a title-less WebView with JavaScript enabled.
 * Navigation stays inside the view, and the page's alert() calls appear as native dialogs. onBack
 * and onRefresh take a View, the form layout click handlers use, and close the screen or reload
 * the page.
 */
package com.caldafen.diyiwenwan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private String urlData;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after content is added
        // throws AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);

        urlData = getIntent().getStringExtra("data");
        System.out.println("*******************"+urlData);
        System.out.println("*******************"+urlData);
        System.out.println("*******************"+urlData);

        webView = (WebView) findViewById(R.id.yaoyiyao_webview_detail);
        WebSettings webSettings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this);
                b.setIcon(R.mipmap.ic_launcher);
                b.setTitle("提示:");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // confirm() lets the page's script continue after the alert;
                                // returning true tells the WebView the alert was handled here.
                                result.confirm();
                            }
                        });
                b.show();
                return true;
            }
        });

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(urlData);
    }


    public void onBack(View view) {
        finish();
    }

    public void onRefresh(View view) {
        webView.reload();
    }
}

/*
 * Shows a web page inside the app with JavaScript enabled. The page title comes from the webName
 * extra and the address from webURL, and the back and back-to-game buttons close the screen the
 * same way as on the other account screens.
 */
package com.draritro.webgame.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page of the SDK: extra webURL, titled webName.
 */
public class FloatWebActivity extends Activity {

	/**
	 * Resolves a view id by name in the app's own package, in the same way the layout is looked up
	 * by name.
	 */
	private int id(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("kkk_float_web", "layout", getPackageName()));
		((TextView) findViewById(id("kkk_web_title"))).setText(getIntent().getStringExtra("webName"));
		WebView webView = (WebView) findViewById(id("kkk_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("webURL"));
		findViewById(id("kkk_back")).setOnClickListener(new BackClickListener(this));
		findViewById(id("kkk_back_game")).setOnClickListener(new CloseClickListener(this));
	}
}

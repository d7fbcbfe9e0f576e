/*
 * Full-screen page viewer that loads the URL from the "url" extra into a WebView with zoom
 * controls on and JavaScript off. A separate progress bar mirrors load progress. The back key
 * closes the activity rather than going back through page history.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvodex.weimeishijie.R;

public class WebViewActivity extends Activity {
	private WebView mWebView;
	private String urlString;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why both calls come
		// first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		
		// Expects the launching intent to carry a "url" string extra.
		Bundle bundle = getIntent().getExtras();
		urlString = bundle.getString("url");
		progressBar = (ProgressBar)findViewById(R.id.webview_progress);
		progressBar.setIndeterminate(false);
		mWebView = (WebView)findViewById(R.id.detail_webview);
		mWebView.loadUrl(urlString);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d("CUI","onprogress"+newProgress);
				// A bar hidden by an earlier load at 100 is made visible again when progress
				// reports start for a new page.
				if(progressBar.getVisibility() == View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
				// The bar is hidden only when progress reaches exactly 100.
				if(newProgress == 100){
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The base WebViewClient returns false here, so followed links load inside this
				// WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				Log.d("CUI","onScaleeee");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity even when the WebView has pages it could go back to; other
		// keys go to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}

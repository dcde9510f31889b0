/*
 * Opens the online payment page in a WebView with JavaScript enabled and a PurchaseWebViewClient
 * bound to this activity. The URL is built from the app key resource and the stored user id.
 * showError shows a message in a dialog whose OK button uses PurchaseWebCloseListener.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;

public class PurchaseWebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_purchase_web);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD); 
		getSupportActionBar().setTitle(getString(PrimaryResourceIds.purchase_title));
		WebView webView = (WebView) findViewById(ViewIds.purchase_payment_web_view);
	    WebViewClient webViewClient = new PurchaseWebViewClient(this);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.setWebViewClient(webViewClient);
	    
		String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
	    // The positional placeholders %1$s and %2$s take the app key and the user id, in that
	    // order.
	    String url = String.format("https://shop.example/payment/mobile?appkey=%1$s&userid=%2$s", getString(PrimaryResourceIds.app_key), userId);
		
		webView.loadUrl(url);
	}
	
	/**
	 * Package-visible; builds a one-button dialog titled with the app name, showing the given
	 * message.
	 */
	void showError(String message){
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setTitle(getString(PrimaryResourceIds.app_name));
		dlg.setMessage(message);
		dlg.setButton(getString(android.R.string.ok),
				new PurchaseWebCloseListener(this));
		dlg.show();
	}
}

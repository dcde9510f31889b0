/*
 * VIP purchase screen: it shows a local HTML page in a WebView and buttons for going back, opening
 * the web payment flow and logging in. It listens through a SyncResultReceiver for local
 * broadcasts about feature sync and VIP purchase. The receiver is registered with the
 * application-context LocalBroadcastManager in onCreate and removed from the same manager in
 * onDestroy. A result code of 2 from a launched activity brings up a purchase-finished dialog
 * whose OK button uses PurchaseCloseListener.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;

public class PurchaseActivity extends BaseActivity {
	Handler handler = new Handler();

	BroadcastReceiver purchaseReceiver = new SyncResultReceiver(this);
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_purchase);
		
		if(isFinishing()){
			return;
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		actionBar.setTitle(getString(PrimaryResourceIds.purchase_title));
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// One filter covers both actions, so the single receiver gets either broadcast.
		IntentFilter intentFilter = new IntentFilter("com.altatro.sync_featrue_finish");
		intentFilter.addAction("com.altatro.vip_purchased");
		LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(purchaseReceiver, intentFilter);
		
		View icon = findViewById(ViewIds.purchase_back_button);
		icon.setOnClickListener(new PurchaseBackClickListener(this));
		
		icon = findViewById(ViewIds.purchase_web_button);
		icon.setOnClickListener(new PurchaseWebClickListener(this));
		String id = JniApi.getAppSetting(JniApi.ptr_Customize(),"tool_auth_UserName");
		// The login button is shown only when no user name is stored (null or empty); otherwise it
		// is hidden, but it still gets its listener below.
		if(id==null||id.equals("")){
			findViewById(ViewIds.purchase_login_button).setVisibility(View.VISIBLE);
		}else{
			findViewById(ViewIds.purchase_login_button).setVisibility(View.GONE);
		}
		icon = findViewById(ViewIds.purchase_login_button);
		icon.setOnClickListener(new PurchaseLoginClickListener(this));
		
        //载入网页
		WebView webView = (WebView) findViewById(ViewIds.purchase_web_view);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		// Pages come from the cache when available and otherwise from the network; JavaScript is
		// enabled so the page can run scripts.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDrawingCacheEnabled(true);
		webView.loadUrl("file:///android_asset/vip/vip.html");
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 is handled; other codes are ignored, and the superclass is called
		// only on the finishing path.
		if(resultCode == 2){
			if(isFinishing()) {
				super.onActivityResult(requestCode, resultCode, data);
			}else{
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.setTitle(getString(PrimaryResourceIds.app_name));
				dlg.setMessage(getString(PrimaryResourceIds.purchase_finished_message));
				dlg.setButton(getString(android.R.string.ok),
						new PurchaseCloseListener(this));
				dlg.show();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		// Every item is reported as handled, including ones this switch does not match.
		return true;
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		// Uses the same application-context manager as the registration, since a receiver must be
		// removed from the manager it was added to.
		LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(purchaseReceiver);
    }
}

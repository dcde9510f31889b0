/*
 * Full-screen host for the channel cache list layout, with no title bar. The back key always opens
 * an exit confirmation dialog instead of closing the screen.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;

public class ChannelCacheListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, as Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.channel_cache_list_layout);
	}
	//弹出是否退出的对话框
	 private void showExitDialog() {

	        AlertDialog dialog = new AlertDialog.Builder(ChannelCacheListActivity.this).create();
	        dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
	        dialog.setMessage(String.format(getString(PrimaryResourceIds.exit_message_format), getString(PrimaryResourceIds.app_name)));
	        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.exit), new ChannelCacheExitListener(this));
	        dialog.setCancelable(true);
	        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.cancel), new ChannelCacheCancelListener(this));
	        dialog.show();


	    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
	}
	
}

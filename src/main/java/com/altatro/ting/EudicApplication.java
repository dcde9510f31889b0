/*
 * Sets up crash reporting and shared helpers when the process starts, then offers static
 * utilities: a VIP flag kept in preferences, starting or stopping the clock service by counting
 * enabled clocks, starting subscription downloads with a toast, and uploading logs in the
 * background once enough exist. The static preferences are assigned only in onCreate, so the VIP
 * methods need onCreate to have run first.
 */
package com.altatro.ting;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.io.model.Clock;
import com.altatro.ting.io.model.Log;
import com.altatro.ting.provider.ClockContract;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.service.EudicTingClockService;
import com.altatro.ting.service.EudicTingSubscribeService;
import com.altatro.ting.ui.view.ArticleNavigator;
import com.altatro.ting.util.AppUtils;
import com.altatro.ting.util.HttpResponseReader;
import com.altatro.ting.util.MediaFiles;

import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads this annotation when init runs in onCreate and posts crash reports to formUri.
 */
@ReportsCrashes(formUri = "http://www.crashreports.example/product/error_report_android.aspx", formKey = "")
public class EudicApplication extends Application {
	public static boolean ready = false;
	private static synchronized boolean isReady() {
		return ready;
	}

	/**
	 * The flag is set under the class lock and never cleared in this class.
	 */
	public static synchronized void markReady() {
		ready = true;
	}
	public static int subscribeState;
	private static SharedPreferences defaultPrefs;
	private static SharedPreferences localPrefs;
	
	public ArticleNavigator articleNavigator;
	public static String vipStatus="0";

	/**
	 * Only the exact string "1" counts as VIP, so "0", "true" or a missing key all give false.
	 */
	public static synchronized boolean isVip() {
		boolean isvip;
		String vipStatus=defaultPrefs.getString("key_user_isvip", "0");
		isvip= "1".equals(vipStatus);
		return isvip;
	}
	
	public static synchronized void setVip(String vip){
		
		// This commit runs first and is not undone if the second store below fails.
		defaultPrefs.edit().putString("key_user_isvip", vip).commit();
		
		// Failures in the second store are printed and swallowed, so the two stores can end up
		// holding different values.
		try {
			SharedPreferences.Editor spe;
			spe = localPrefs.edit();
			spe.putString("isVip",vip);
			spe.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {			
		// ACRA starts before super.onCreate and the rest of setup, so crashes during that setup
		// are reported.
		org.acra.ACRA.init(this);
		super.onCreate();
		// The *Contract URIs are built from UriHelper; the provider may be created after this.
		UriHelper.init(this);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		localPrefs =this.getSharedPreferences("localShare",MODE_PRIVATE);
		HttpResponseReader.init(getApplicationContext());
		JniApi.init(this);
		MediaFiles.initPaths(this);
		FrdicApi.init(this);
	}

	// For checking clock item existence
	public static void updateClockService(final Context context) {
		// Only the count of rows with clock_enable = "1" matters; the projection and sort order do
		// not change the result.
		Cursor cursor = context
				.getContentResolver()
				.query(ClockContract.CONTENT_URI, Clock.ClocksQuery.PROJECTION,
						"clock_enable=?",
						new String[] { "1" },
						"_id DESC");
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		// Example: two enabled clocks give count 2 and start the service; no rows, or a null
		// cursor, stop it.
		boolean clockOn = (count != 0);
		if (clockOn) {
			context.startService(new Intent(context,
					EudicTingClockService.class));
		} else {
			try {
				context.stopService(new Intent(context,
						EudicTingClockService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void notifySubscribeDownload(final Context context,
			final int count) {
		// While a storage move is in progress, only a toast is shown and no download service
		// starts.
		if (LocalStorage.isMoving()) {
			Toast.makeText(context, context.getString(R.string.download_moving),
					Toast.LENGTH_SHORT).show();
			return;
		}
		EudicTingSubscribeService.downloadStatus=0;
		context.startService(new Intent(Intent.ACTION_SYNC, null, context,
				EudicTingSubscribeService.class));
		// The service has already started even when count is 0 or below; only the broadcast and
		// toast need a positive count.
		if (count > 0) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("com.altatro.article_subscribe_download_finish"));
			String feedUpdate = String.format(
					context.getString(R.string.subscribe_download_update),
					count);
			// Example: count 3 off Wi-Fi shows the hint text followed by the update for 3; on
			// Wi-Fi only the update.
			String msg = MediaFiles.isWifiConnected(context) ? feedUpdate
					: context
							.getString(R.string.hit_download_with_choice_button)
							+ feedUpdate;
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void stopSubscribeDownload(){
		EudicTingSubscribeService.stopDownload();
	}
	
	/**
	 * Uploads the local logs in the background once more than 10 of them have accumulated.
	 */
	public final void uploadLogsIfMany() {
		final Cursor logsCursor = this.getContentResolver().query(
				LogContract.CONTENT_URI, Log.LogsQuery.PROJECTION, null, null,
				null);
		int count = 0;
		if (logsCursor != null) {
			count = logsCursor.getCount();
			logsCursor.close();
		}
		// Strictly more than 10: 11 logs start an upload, 10 do not.
		if(count>10){
            final MediaLogUploadTask bgTask = new MediaLogUploadTask(this);
            // From Honeycomb on, plain execute runs tasks one at a time, so the pool executor lets
            // this upload run beside other tasks.
            if (AppUtils.hasHoneycomb()) {
                bgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                bgTask.execute((Void[]) null);
            }
		}
	}
	
	/**
	 * Returns null when no navigator has been stored in the public field.
	 */
	public final String nextArticleId(final String articleId){
		return articleNavigator!=null?articleNavigator.nextArticleId(articleId):null;
	}
	
	public final String previousArticleId(final String articleId){
		return articleNavigator!=null?articleNavigator.previousArticleId(articleId):null;
	}
	
}

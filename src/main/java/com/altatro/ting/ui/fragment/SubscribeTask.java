/*
 * Toggles the subscription of the fragment's channel: the background step unsubscribes through
 * FrdicApi when channel.subscribe is 1 and subscribes otherwise, returning true unless that call
 * throws. After a successful unsubscribe the result handler records it in the provider, deletes
 * each cached article's zip, article and audio files, clears their downloaded flags in one batch
 * and marks the channel not cached. After a successful subscribe it only records that change; both
 * paths then reload the channel and broadcast a subscription change. On failure it shows a toast
 * matching the attempted action.
 */
package com.altatro.ting.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.MediaFiles;

import java.util.ArrayList;
import java.util.Iterator;

final class SubscribeTask extends AsyncTask {
	final ArticleListFragment fragment;

	private SubscribeTask(ArticleListFragment f) {
		fragment = f;
	}

	SubscribeTask(ArticleListFragment articlelistfragment, byte b) {
		this(articlelistfragment);
	}
	
    protected final Object doInBackground(Object[] params) {
		return updateSubscription();
	}

    protected final void onPostExecute(Object result)
	{
		handleSubscriptionResult((Boolean)result);
	}


	private Boolean updateSubscription() {
		boolean success = false;
		try {
			// Reads the subscribe value from before the call, so 1 means this task unsubscribes.
			if (fragment.channel.subscribe == 1)
				FrdicApi.getInstance().unsubscribeChannel(
						fragment.channel.channel_id);
			else
				FrdicApi.getInstance().subscribeChannel(
						fragment.channel.channel_id);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	private void handleSubscriptionResult(Boolean result) {
		// progressDialog must be non-null here, since it is dismissed without a check.
		fragment.progressDialog.dismiss();
		if (result != null && result.booleanValue()) {
			// No reload has happened yet, so subscribe still holds its old value and 1 means the
			// unsubscribe just succeeded.
			if (fragment.channel.subscribe == 1) {
				ArrayList<ContentProviderOperation> operationList;
				operationList = new ArrayList<ContentProviderOperation>();
				ProviderDao.subscribeChannel(fragment.resolver,
						fragment.channelId, false, true);

				ArrayList<MediaArticle> mediaarticles = ProviderDao.getCachedArticlesInChannel(fragment.resolver, fragment.channelId);
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("downloaded", Integer.valueOf(0));
				contentvalues.put("audio_downloaded", Integer.valueOf(0));
				MediaArticle mediaarticle;
				// The update clause runs after each body, so every article's files are deleted
				// first and then an update setting downloaded and audio_downloaded to 0 is queued
				// for it.
				for(Iterator iterator = mediaarticles.iterator();iterator.hasNext();
						operationList.add(ContentProviderOperation.newUpdate(
								ArticleContract.buildArticleUri(mediaarticle.uuid))
								.withValues(contentvalues).build()))
				{
					mediaarticle = (MediaArticle)iterator.next();
					MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticleZipPath(mediaarticle.uuid)));
					MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticlePath(mediaarticle.uuid)));
					MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getAudioPath(mediaarticle.uuid)));
				}

				ProviderDao.markChannelNotCached(fragment.resolver,
						fragment.channelId);
				// The batch runs only when something was queued, and a failed batch is printed
				// without stopping the reload and broadcasts that follow.
				if (operationList.size() > 0)
					try {
						fragment.resolver.applyBatch(UriHelper.getAuthority(),
								operationList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				fragment.reloadChannel();
				LocalBroadcastManager.getInstance(fragment.getSherlockActivity()).sendBroadcast(
						new Intent("com.altatro.article_subscribe_download_finish"));

				// In cache mode the activity finishes instead of refreshing the list.
				if (fragment.cacheMode)
					fragment.activity.finish();
				else {
					fragment.refreshArticles(true);
				}
			} else {
				ProviderDao.subscribeChannel(fragment.resolver,
						fragment.channelId, true, true);
				fragment.reloadChannel();
			}
			// This runs after either branch, so reloadChannel is called twice on success.
			fragment.reloadChannel();
			LocalBroadcastManager.getInstance(fragment.getSherlockActivity()).sendBroadcast(
					new Intent("com.altatro.subscribe_change"));
		} else {
			// On failure the channel was not reloaded, so subscribe still tells which action
			// failed and picks the matching message.
			Toast.makeText(
					fragment.getSherlockActivity(),
					fragment.channel.subscribe == 1 ? fragment.activity
							.getString(PrimaryResourceIds.unsubscribeFailed)
							: fragment.activity
									.getString(PrimaryResourceIds.subscribeFailed), Toast.LENGTH_SHORT)
					.show();
		}
		ArticleListFragment.dismissProgressDialog(fragment);
	}
}

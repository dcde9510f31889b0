/*
 * Broadcast receiver that reloads the article list of the fragment it was built with whenever any
 * intent it is registered for arrives.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ArticleListReceiver extends BroadcastReceiver {
	final ArticleListFragment fragment;

	ArticleListReceiver(ArticleListFragment listfragment) {
		this.fragment = listfragment;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.loadArticles();
	}
}

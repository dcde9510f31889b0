/*
 * Shows a long purchase-required toast, opens PurchaseActivity, then finishes the reader activity;
 * prepareArticle posts this to the UI handler when loading fails with message 403.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.widget.Toast;

import com.altatro.ting.StringIds;

final class ArticlePurchaseRunnable implements Runnable {
	final ArticleLoadTask task;

	@Override
	public final void run() {
		Toast.makeText(this.task.activity, this.task.activity.getString(StringIds.article_purchase_required),
				Toast.LENGTH_LONG).show();
		final Intent intent = new Intent(this.task.activity, PurchaseActivity.class);
		this.task.activity.startActivity(intent);
		this.task.activity.finish();
	}

	ArticlePurchaseRunnable(final ArticleLoadTask task) {
		super();
		this.task = task;
	}
}

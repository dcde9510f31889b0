/*
 * Shows a long article-not-found toast on the task's reader activity and finishes it;
 * prepareArticle posts this when the exception message is 404.
 */
package com.altatro.ting.ui;

import android.widget.Toast;

import com.altatro.ting.StringIds;

final class ArticleNotFoundRunnable implements Runnable {
	final ArticleLoadTask task;

	@Override
	public final void run() {
		Toast.makeText(this.task.activity, this.task.activity.getString(StringIds.article_not_found),
				Toast.LENGTH_LONG).show();
		this.task.activity.finish();
	}

	ArticleNotFoundRunnable(final ArticleLoadTask task) {
		super();
		this.task = task;
	}
}

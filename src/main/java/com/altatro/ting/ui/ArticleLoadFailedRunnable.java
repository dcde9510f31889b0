/*
 * Shows a long article-load-failed toast on the task's reader activity, then finishes it;
 * prepareArticle posts this to the UI handler when the exception message is 402.
 */
package com.altatro.ting.ui;

import android.widget.Toast;

import com.altatro.ting.StringIds;

final class ArticleLoadFailedRunnable implements Runnable {
	final ArticleLoadTask task;

	@Override
	public final void run() {
		Toast.makeText(this.task.activity, this.task.activity.getString(StringIds.article_load_failed),
				Toast.LENGTH_LONG).show();
		this.task.activity.finish();
	}

	ArticleLoadFailedRunnable(final ArticleLoadTask task) {
		super();
		this.task = task;
	}
}

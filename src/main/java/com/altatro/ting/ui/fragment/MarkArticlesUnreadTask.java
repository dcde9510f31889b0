/*
 * Marks a list of history items as unread, then reloads the history. The constructor shows a
 * progress dialog and stores it in fragment.progressDialog. doInBackground writes one update per
 * item through the content resolver. onPostExecute dismisses the dialog, clears fragment.loaded
 * and starts a LoadHistoryTask. The fragment's activity must stay attached for the whole run,
 * because the background loop fetches the resolver from it for every item.
 */
package com.altatro.ting.ui.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.provider.ArticleContract;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Marks each ArticleItem in the first list passed to execute by writing art_isread = 0 through the
 * content provider off the UI thread, then reloads the history.
 */
final class MarkArticlesUnreadTask extends AsyncTask {

    final ChannelHistoryFragment fragment;

    protected final Object doInBackground(Object[] params) {
        // Only params[0] is read, and every element must be an ArticleItem. An empty list makes no
        // updates but still shows the dialog and reloads. The raw execute passes an Object[].
        for (Iterator iterator = ((ArrayList) params[0]).iterator(); iterator.hasNext();) {
            ArticleItem item = (ArticleItem) iterator.next();
            // Each item causes one update keyed by its article's uuid, so three items issue three
            // provider updates.
            ContentResolver resolver = fragment.getSherlockActivity().getContentResolver();
            MediaArticle article = item.article;
            ContentValues values = new ContentValues();
            values.put("art_isread", Integer.valueOf(0));
            // No selection or selection arguments are passed, so the URI alone picks the row to
            // update.
            resolver.update(ArticleContract.buildArticleUri(article.uuid), values, null, null);
        }

        return null;
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // This dismisses whatever dialog the shared field holds at this moment, not necessarily
        // the one the constructor made.
        if (fragment.progressDialog != null)
            fragment.progressDialog.dismiss();
        try {
            // Cleared before LoadHistoryTask starts so the fragment treats its history as not yet
            // loaded.
            fragment.loaded = false;
            (new LoadHistoryTask(fragment)).execute(new Void[0]);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The progress dialog is created and shown here, on the constructing thread, so this must be
     * built on the UI thread. onPostExecute dismisses it.
     */
    MarkArticlesUnreadTask(ChannelHistoryFragment fragment) {
        super();
        this.fragment = fragment;
        fragment.progressDialog = new ProgressDialog(
                fragment.getSherlockActivity());
        fragment.progressDialog
                .setMessage(fragment.getString(PrimaryResourceIds.history_progress_message));
        fragment.progressDialog.show();
    }
}

/*
 * Clears every downloaded file of the fragment's current channel after the user confirms. It first
 * calls subscribeChannel with flags false and true, then deletes the zip, unpacked article and
 * audio for each cached article. Their two download flags are reset in one provider batch, and the
 * UI is updated. It reads the owning ArticleListFragment's resolver, channelId, cacheMode and
 * activity fields, so those must be set before this dialog can be clicked.
 */
package com.altatro.ting.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.MediaFiles;

import java.util.ArrayList;

final class ArticleListClearClick implements DialogInterface.OnClickListener {
    final ArticleListFragment articleList;

    ArticleListClearClick(ArticleListFragment articleListFragment) {
        this.articleList = articleListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // One update per article is collected here so the provider is written in a single
        // applyBatch call instead of row by row.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ProviderDao.subscribeChannel(this.articleList.resolver, this.articleList.channelId, false, true);
        // The list is fetched after subscribeChannel has run; if it is empty, the loop and the
        // batch are both skipped.
        ArrayList<MediaArticle> articles = ProviderDao.getCachedArticlesInChannel(this.articleList.resolver, this.articleList.channelId);
        // A single ContentValues that sets both download flags to 0 is shared by every update
        // built in the loop.
        ContentValues contentValues = new ContentValues();
        contentValues.put("downloaded", 0);
        contentValues.put("audio_downloaded", 0);
        for (MediaArticle mediaArticle : articles) {
            // Three separate trees are removed per article, each keyed by its uuid: the zip, the
            // unpacked article and the audio.
            MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticleZipPath(mediaArticle.uuid)));
            MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticlePath(mediaArticle.uuid)));
            MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getAudioPath(mediaArticle.uuid)));
            operations.add(ContentProviderOperation.newUpdate(ArticleContract.buildArticleUri(mediaArticle.uuid)).withValues(contentValues).build());
        }
        // This runs before the batch, so the channel is marked not cached even if applyBatch later
        // throws.
        ProviderDao.markChannelNotCached(this.articleList.resolver, this.articleList.channelId);
        if (operations.size() > 0) {
            // A batch failure is only printed, and the files deleted above are not restored.
            try {
                this.articleList.resolver.applyBatch(UriHelper.getAuthority(), operations);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        this.articleList.refresh();
        LocalBroadcastManager.getInstance(this.articleList.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.article_subscribe_download_finish"));
        // In cache mode the host activity is closed; otherwise the list reloads through
        // refreshArticles(true).
        if (this.articleList.cacheMode) {
            this.articleList.activity.finish();
            return;
        }
        this.articleList.refreshArticles(true);
    }
}

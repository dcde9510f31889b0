/*
 * Parses a JSON array of articles and stores each one through the content provider. Before an
 * article is queued, its channel is looked up. A missing channel gets a placeholder row inserted
 * at once in its own batch, so that row exists before the article insert that follows. A channel
 * that is already stored is marked cached instead. The article inserts are gathered and applied
 * together in one final batch, and the method returns null on every path that completes.
 */
package com.altatro.ting.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.BaseSyncTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

/**
 * 解析文章信息，保存到本地
 */
public final class ArticleSaveTask extends BaseSyncTask {

    /**
     * constructor.
     */
    public ArticleSaveTask(Context context) {
        super(context);
    }

    @Override
    public final ArrayList handleResponse(String response) {

        final ContentResolver resolver = this.context.getContentResolver();
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // Boolean values become 1 and 0 for numeric fields; text inside strings stays.
        response = literalsAsDigits(response, "true", "false");

        MediaArticle[] newArticles;

        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson gson = builder.create();

        try {
            newArticles = gson.fromJson(response, MediaArticle[].class);
        } catch (Exception e) {
            // Retry with each date's Z zone as +0000, the form the Z date pattern parses.
            newArticles = gson.fromJson(zoneAsOffset(response), MediaArticle[].class);
        }

        ContentProviderOperation op;
        if (newArticles.length > 0) {
            for (MediaArticle article : newArticles) {
                MediaChannel channel = ProviderDao.getChannel(resolver, article.channel_id);
                if (channel == null) {
                    ArrayList<ContentProviderOperation> channelBatch = new ArrayList<ContentProviderOperation>();
                    // The placeholder title is the article's title with "restore" appended; an
                    // article titled "News" gives a channel titled "Newsrestore".
                    MediaChannel restoreChannel = ProviderDao.createRestoreChannel(article.channel_id, (article.title + "restore"));
                    ContentProviderOperation channelOp = ProviderDao.buildChannelInsertOperation(restoreChannel);
                    if (channelOp != null) {
                        channelBatch.add(channelOp);
                    }
                    // If no channel insert operation could be built, the method returns null at
                    // once, and none of the article inserts gathered so far are applied.
                    if (channelBatch.size() == 0) {
                        return null;
                    }
                    // Applied before this article is queued, so the channel row is present when
                    // the final batch runs. A later article with the same channel_id then finds it
                    // through getChannel and takes the else branch instead.
                    try {
                        // insert new channel first
                        resolver.applyBatch(UriHelper.getAuthority(), channelBatch);
                    } catch (RemoteException e) {
                        throw new RuntimeException("Problem applying batch operation", e);
                    } catch (OperationApplicationException e) {
                        throw new RuntimeException("Problem applying batch operation", e);
                    } catch (Exception e) {
                        // Exceptions other than the two wrapped above are only printed, and the
                        // loop goes on to queue the article anyway.
                        e.printStackTrace();
                    }
                } else {
                    ProviderDao.markChannelCached(resolver, article.channel_id);
                }
                // Queued for every article whether its channel was just created or already stored;
                // a null operation from the DAO is dropped.
                op = ProviderDao.buildArticleInsertOperation(article);
                if (op != null) {
                    batch.add(op);
                }
            }
        }

        // Apply batch
        if (batch.size() != 0) {
            try {
                resolver.applyBatch(UriHelper.getAuthority(), batch);
            } catch (RemoteException e) {
                throw new RuntimeException("Problem applying batch operation", e);
            } catch (OperationApplicationException e) {
                throw new RuntimeException("Problem applying batch operation", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}

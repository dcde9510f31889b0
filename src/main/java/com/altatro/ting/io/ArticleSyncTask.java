/*
 * Parses a JSON array of articles and syncs them into the content provider in a single batch. All
 * articles are treated as sharing one channel. Only the first article's channel_id is looked up,
 * and that one channel record is passed to ProviderDao.buildArticleSyncOperation for every
 * article. Operations the DAO returns as null are dropped, and nothing is applied when none
 * remain.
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

public final class ArticleSyncTask extends BaseSyncTask {

    /**
     * constructor.
     */
    public ArticleSyncTask(Context context) {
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
            // Looked up once, before the loop. If the articles carry channel ids 7 and 9 with 7
            // first, both are built against channel 7's record, which is null if that channel is
            // not stored.
            MediaChannel channel = ProviderDao.getChannel(resolver, newArticles[0].channel_id);
            for (MediaArticle article : newArticles) {
                op = ProviderDao.buildArticleSyncOperation(resolver, article, channel);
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
                // Exceptions other than RemoteException and OperationApplicationException are
                // printed and swallowed, so the method still returns null.
                e.printStackTrace();
            }
        }
        return null;
    }

}

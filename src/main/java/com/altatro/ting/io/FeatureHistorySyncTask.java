/*
 * Parses one page of feature-history articles and turns each into a provider operation through
 * ProviderDao.buildFeatureArticleOperation. It then applies them in one batch. It tells listeners
 * over LocalBroadcastManager whether the page brought data: an empty result on a page after the
 * first sends the history_empty action, while any other case applies the batch and sends the
 * history action. The page index is read from the static FeatureHistoryListFragment.pageNumber, so
 * that field must already hold the page being loaded when this runs.
 */
package com.altatro.ting.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.ui.fragment.FeatureHistoryListFragment;
import com.altatro.ting.util.BaseSyncTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public final class FeatureHistorySyncTask extends BaseSyncTask {

    /**
     * constructor.
     */
    public FeatureHistorySyncTask(Context context) {
        super(context);
    }

    @Override
    public final ArrayList handleResponse(String response) {
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // Boolean values become 1 and 0 for numeric fields; text inside strings stays.
        response = literalsAsDigits(response, "true", "false");
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson gson = builder.create();
        MediaArticle[] mediaArticles;
        try {
            mediaArticles = gson.fromJson(response, MediaArticle[].class);
        } catch (Exception e) {
            // Retry with each date's Z zone as +0000, the form the Z date pattern parses.
            mediaArticles = gson.fromJson(zoneAsOffset(response), MediaArticle[].class);
        }
        ContentProviderOperation op;
        if (mediaArticles.length > 0) {
            for (MediaArticle article : mediaArticles) {
                op = ProviderDao.buildFeatureArticleOperation(resolver, article);
                if (op != null) {
                    batch.add(op);
                }
            }
        }

        // On the first page (pageNumber 0), an empty batch still goes through applyBatch and the
        // history broadcast, so the first page always reports a load. Page 2 with no articles, by
        // contrast, broadcasts history_empty and writes nothing.
        if (batch.size() == 0 && FeatureHistoryListFragment.pageNumber != 0) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.feature.history_empty"));
        } else {
            try {
                resolver.applyBatch(UriHelper.getAuthority(), batch);
                // Sent only when applyBatch returned without an exception.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.feature.history"));
            } catch (RemoteException e) {
                throw new RuntimeException("Problem applying batch operation", e);
            } catch (OperationApplicationException e) {
                throw new RuntimeException("Problem applying batch operation", e);
            } catch (Exception e) {
                // Other exceptions are printed, and in that case the history broadcast is not
                // sent.
                e.printStackTrace();
            }
        }
        return null;
    }

}

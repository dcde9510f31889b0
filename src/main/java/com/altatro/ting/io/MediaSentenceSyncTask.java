/*
 * Stores one article's sentence and translation payload. The rewritten response text is kept whole
 * as media_info, keyed by the article id in media_artid, together with its translation state. A
 * row for an id not yet stored is inserted directly through the resolver, while an existing row is
 * updated through a one-operation batch. A media_trans_updatefinish broadcast is then sent,
 * whether or not anything was written.
 */
package com.altatro.ting.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaSentenceResponse;
import com.altatro.ting.provider.MediaSentenceContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.BaseSyncTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public final class MediaSentenceSyncTask extends BaseSyncTask {

    /**
     * constructor.
     */
    public MediaSentenceSyncTask(Context context) {
        super(context);
    }

    @Override
    public final ArrayList handleResponse(String response) {
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // This payload uses "yes" and "no" rather than true and false; only those whole values
        // become "1" and "0", and there is no retry for the date zone.
        response = literalsAsDigits(response, "yes", "no");

        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson gson = builder.create();
        // A parse failure propagates to the caller. An empty response makes Gson return null,
        // which skips straight to the broadcast.
        MediaSentenceResponse mediaSentenceResponse = gson.fromJson(response, MediaSentenceResponse.class);
        if (mediaSentenceResponse != null) {
            try {
                ContentProviderOperation op = null;
                // A null from getTranslation is taken to mean no row exists for this id yet.
                if (ProviderDao.getTranslation(resolver, mediaSentenceResponse.id) == null) {
                    ContentValues values = new ContentValues();
                    // media_info receives the response after the yes/no rewrite, not the text as
                    // it arrived.
                    values.put("media_artid", mediaSentenceResponse.id);
                    values.put("media_info", response);
                    values.put("media_translate_state", mediaSentenceResponse.state);
                    // A new row is inserted here, once; the batch below carries only the update
                    // (this table's insert returns no uri, which a batch insert counts as failed).
                    resolver.insert(MediaSentenceContract.CONTENT_URI, values);
                } else {
                    // An existing row is updated in place, found by its article id.
                    ContentValues values = new ContentValues();
                    values.put("media_artid", mediaSentenceResponse.id);
                    values.put("media_info", response);
                    values.put("media_translate_state", mediaSentenceResponse.state);
                    // The selection matches on media_artid, so every row with this id receives the
                    // same values.
                    op = ContentProviderOperation
                            .newUpdate(MediaSentenceContract.CONTENT_URI).withValues(values)
                            .withSelection("media_artid = ?", new String[] { mediaSentenceResponse.id })
                            .build();
                }

                if (op != null) {
                    batch.add(op);
                }
            } catch (Exception e) {
                // A failure during the lookup or the insert is printed, and the method still goes
                // on to the broadcast.
                e.printStackTrace();
            }
        }

        try {
            // After an insert the batch is empty and applyBatch is skipped, but the broadcast
            // below is still sent.
            if (batch.size() > 0) {
                resolver.applyBatch(UriHelper.getAuthority(), batch);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("media_trans_updatefinish"));
        } catch (RemoteException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        } catch (OperationApplicationException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }
        return null;
    }

}

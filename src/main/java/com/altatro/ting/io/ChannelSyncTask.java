/*
 * Parses a JSON array of channels and syncs them into the content provider as one batch. Each
 * operation comes from ProviderDao.buildChannelSyncOperation, and any the builder returns as null
 * are skipped. Nothing is applied when the batch is empty, and the method returns null.
 */
package com.altatro.ting.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.BaseSyncTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public final class ChannelSyncTask extends BaseSyncTask {

    /**
     * Holds the same object as BaseSyncTask's context, which this field shadows.
     */
    Context context;

    public ChannelSyncTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final ArrayList handleResponse(String response) {

        final ContentResolver resolver = this.context.getContentResolver();
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // Boolean values become 1 and 0 for numeric fields; text inside strings stays.
        response = literalsAsDigits(response, "true", "false");

        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson gson = builder.create();
        MediaChannel[] channels;
        try {
            channels = gson.fromJson(response, MediaChannel[].class);
        } catch (Exception e) {
            // Retry with each date's Z zone as +0000, the form the Z date pattern parses.
            channels = gson.fromJson(zoneAsOffset(response), MediaChannel[].class);
        }

        new StringBuilder("MediaChannel.size :").append(channels.length);

        for (MediaChannel channel : channels) {
            // The resolver is passed along with each channel, so the operation is built by the DAO
            // rather than here.
            ContentProviderOperation op = ProviderDao.buildChannelSyncOperation(resolver, channel);
            if (op != null) {
                batch.add(op);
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
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}

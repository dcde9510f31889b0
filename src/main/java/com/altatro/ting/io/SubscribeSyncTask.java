/*
 * Brings local subscriptions in line with the server's list. Each subscribed channel in the
 * response becomes an operation from ProviderDao.buildSubscribeChannelOperation, and these are
 * applied in one batch at the end. Each channel returned by getChannelsWithCacheInfo that is not
 * in the response is unsubscribed right away, through its own ProviderDao.unsubscribeChannel call.
 * Those unsubscribe calls therefore run before the batch is applied.
 */
package com.altatro.ting.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.io.model.SubscribeResponse;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.util.BaseSyncTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public final class SubscribeSyncTask extends BaseSyncTask {

    /**
     * constructor.
     */
    public SubscribeSyncTask(Context context) {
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
        SubscribeResponse subscribeResponse;
        try {
            subscribeResponse = gson.fromJson(response, SubscribeResponse.class);
        } catch (Exception e) {
            // Retry with each date's Z zone as +0000, the form the Z date pattern parses.
            subscribeResponse = gson.fromJson(zoneAsOffset(response), SubscribeResponse.class);
        }
        // Read before any change is made, so it holds the state from before this sync.
        ArrayList<MediaChannel> localChannels = ProviderDao.getChannelsWithCacheInfo(resolver);
        if ((subscribeResponse != null) && (subscribeResponse.subscribeChannels != null)
                && (subscribeResponse.subscribeChannels.length > 0)) {
            ContentProviderOperation op;
            MediaChannel[] subscribeChannels = subscribeResponse.subscribeChannels;
            for (MediaChannel trackedChannel : subscribeChannels) {
                op = ProviderDao.buildSubscribeChannelOperation(resolver, trackedChannel);
                if (op != null) {
                    batch.add(op);
                }
            }

            // keep channels that are still subscribed
            ArrayList<MediaChannel> keepList = new ArrayList<MediaChannel>();
            // Matching is by channel_id only. The matched local objects themselves are collected,
            // so removeAll can drop exactly those.
            for (MediaChannel newChannel : subscribeChannels) {
                for (MediaChannel oldChannel : localChannels) {
                    if (oldChannel.channel_id.equals(newChannel.channel_id)) {
                        keepList.add(oldChannel);
                        break;
                    }
                }
            }
            // The objects in keepList came from localChannels itself, so removeAll finds them even
            // under identity equality. With local channels 1, 2, 3 and server channels 2, 4,
            // keepList is [2], and 1 and 3 are unsubscribed while 2 and 4 get subscribe
            // operations.
            localChannels.removeAll(keepList);
            for (MediaChannel unsubscribeChannel : localChannels) {
                ProviderDao.unsubscribeChannel(resolver, unsubscribeChannel.channel_id);
            }
        } else {
            // Also reached when parsing gave null, as for an empty response, so a blank reply
            // unsubscribes every local channel.
            for (MediaChannel unsubscribeChannel : localChannels) {
                ProviderDao.unsubscribeChannel(resolver, unsubscribeChannel.channel_id);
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
                // Other exceptions from applyBatch are only printed; the unsubscribe calls already
                // made above are not undone.
                e.printStackTrace();
            }
        }

        return null;

    }

}

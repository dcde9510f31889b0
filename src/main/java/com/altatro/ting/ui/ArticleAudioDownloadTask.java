/*
 * Downloads an article's audio in the background for the ReaderActivity it holds, then updates
 * that activity's UI. doInBackground passes the id to downloadAudio, which skips the network fetch
 * when a local file already exists. After a fetch it sends a local "finish" broadcast with the
 * channel id and records the download through ProviderDao. onPostExecute then dismisses the
 * progress dialog and, if the file is still absent, resets the play button and shows a toast.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.PrimaryResourceIds;

final class ArticleAudioDownloadTask extends AsyncTask {
    final ReaderActivity reader;
    /**
     * Copied from reader.articleId when the background work starts, so it is null until then.
     */
    public String articleId = null;

    private ArticleAudioDownloadTask(ReaderActivity activity) {
        reader = activity;
    }

    ArticleAudioDownloadTask(ReaderActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params array must be a String[] whose first element is the article id; any further
        // elements are ignored.
        return downloadAudio((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An exception from dismissing is only printed, so the file check below still runs.
        try {
            if (reader.progressDialog != null) {
                reader.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the file is still missing, the play icon is reset and a short toast is shown.
        if (!com.altatro.ting.util.MediaFiles.hasAudioFile(reader.article.uuid)) {
            reader.playButton.setImageResource(DrawableIds.playIcon);
            Toast.makeText(reader.getApplicationContext(), reader.getString(PrimaryResourceIds.audioDownloadToast), Toast.LENGTH_SHORT).show();
        }
    }

    private String downloadAudio(String... uuid) {
        String id = uuid[0];
        articleId = reader.articleId;
        // An existing file skips the download and all the bookkeeping below, going straight to
        // showAudioDownloaded.
        if (!com.altatro.ting.util.MediaFiles.hasAudioFile(id)) {
            try {
                com.altatro.ting.data.FrdicApi.getInstance();
                com.altatro.ting.data.FrdicApi.downloadMp3(id);
                // The finish broadcast goes out before the article and channel are marked, so a
                // receiver can run before those updates are stored.
                Intent finishBroadcast = new Intent("com.altatro.article_audio_download_finish");
                finishBroadcast.putExtra("channelId", reader.article.channel_id);
                LocalBroadcastManager.getInstance(reader).sendBroadcast(finishBroadcast);
                com.altatro.ting.data.ProviderDao.markDownloaded(reader.getContentResolver(), id);
                com.altatro.ting.data.ProviderDao.markAudioDownloaded(reader.getContentResolver(), id);
                // The channel is flagged as cached only while its has_cache is still 0, so later
                // downloads in the same channel leave it as is.
                if (com.altatro.ting.data.ProviderDao.getChannel(reader.getContentResolver(), reader.article.channel_id).has_cache == 0) {
                    com.altatro.ting.data.ProviderDao.markChannelCached(reader.getContentResolver(), reader.article.channel_id);
                }
            } catch (Exception e) {
                // Any failure returns the exception text and skips showAudioDownloaded.
                // onPostExecute does not read this result; it decides from whether the file is
                // present.
                return e.toString();
            }
        }
        // Reached both when the file already existed and after a successful download, and it runs
        // on the background thread.
        ReaderActivity.showAudioDownloaded(reader);
        return null;
    }

    private void showResult(String download) {
        super.onPostExecute(download);
        try {
            if (reader.progressDialog != null) {
                reader.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!com.altatro.ting.util.MediaFiles.hasAudioFile(reader.article.uuid)) {
            reader.playButton.setImageResource(DrawableIds.playIcon);
            Toast.makeText(reader.getApplicationContext(), reader.getString(PrimaryResourceIds.audioDownloadToast), Toast.LENGTH_SHORT).show();
        }
    }
}

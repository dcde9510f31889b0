/*
 * Downloads queued articles and their audio one at a time on the IntentService worker thread,
 * reporting progress through an ongoing notification and local broadcasts. Each round of
 * onHandleIntent takes the next article from ProviderDao and fetches its text and sentences when
 * no file or zip is on disk. It then fetches the MP3 and marks the article and its channel as
 * downloaded. A SubscribeProgressThread reads progressValue, lastProgress and remainingCount from
 * this object to refresh the notification while the loop runs. The static downloadStatus and
 * running flags are shared with other code: stopDownload sets both, and the loop checks them
 * between steps to stop and re-mark the current article. When the loop ends, the notification
 * becomes a finished one if any article was taken, and is cancelled otherwise.
 */
package com.altatro.ting.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import com.altatro.dict.LocalStorage;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.ui.DownloadListActivity;
import com.altatro.ting.ui.TabManagerActivity;
import com.altatro.ting.util.MediaFiles;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class EudicTingSubscribeService extends IntentService {

    /**
     * The progress notification, the finished notification and the cancel all use this id, so each
     * one replaces the one before.
     */
    int notificationId = 0x379;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Passed to downloadMp3WithProgress and polled by SubscribeProgressThread. It is atomic
     * because the worker thread and the progress thread both use it.
     */
    AtomicInteger progressValue = new AtomicInteger(0);

    /**
     * 下载状态：0表示空闲，1表示已停止
     */
    public static int downloadStatus = 0;
    /**
     * The last percentage shown in the notification, copied here by the progress thread. It is set
     * back to 0 when a run pauses or ends.
     */
    public static int downloadProgress;
    /**
     * The uuid of the article the loop is working on; it is null once onHandleIntent returns.
     */
    public static String currentUuid;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int PROGRESS_MAX = 100;
    /**
     * Counts the articles taken from the queue in the current run, minus any abandoned by a stop.
     * A non-zero value at the end shows the finished notification and is then reset to 0.
     */
    private static int pendingCount = 0;
    /**
     * Cleared by stopDownload, by a failed article fetch, or by an error message containing "500".
     * It is passed into the download calls and checked after each step, and onHandleIntent sets it
     * back to true at the start.
     */
    public static AtomicBoolean running = new AtomicBoolean(true);

    /**
     * Kept across loop rounds so that a Wi-Fi loss or a stop can re-mark it with markNeedDownload.
     */
    private MediaArticle currentArticle = null;

    /**
     * The last value the progress thread pushed to the notification; the thread redraws only when
     * progressValue differs from it.
     */
    int lastProgress;
    private SubscribeProgressThread progressThread;
    /**
     * Recounted on each round and shown in the notification text by the progress thread.
     */
    int remainingCount;

    public EudicTingSubscribeService() {
        // The name given to the IntentService worker thread.
        super("altatro ting");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Built once per service instance and posted only by the progress thread or at the end of
        // a run. The ongoing flag keeps the user from swiping it away during a download, and
        // tapping it opens DownloadListActivity.
        notification = new Notification(android.R.drawable.stat_sys_download, "开始下载文章", System.currentTimeMillis());
        final Intent downloadListIntent = new Intent(getApplicationContext(), DownloadListActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, downloadListIntent, 0);
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = contentIntent;
        notification.contentView = new RemoteViews(getPackageName(), LayoutRes.downloadNotification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both flags are reset because a previous stopDownload or a finished run leaves them at
        // paused and false.
        downloadStatus = STATUS_IDLE;
        running.set(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.download_article_start"));

        // Counted before the progress thread starts, so its first notification text already has a
        // value.
        remainingCount = ProviderDao.countArticlesToDownload(getContentResolver());
        // stopProgressThread nulls the thread when it is still alive, so a new thread is usually
        // made for each intent. Calling start() on a thread that was already started throws
        // IllegalThreadStateException, which the catch only logs.
        if (progressThread == null) {
            progressThread = new SubscribeProgressThread(this);
        }
        try {
            progressThread.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Runs until LocalStorage.isMoving() returns true or one of the breaks below fires:
        // Wi-Fi-only blocked, paused, running cleared, or no article left.
        while (!LocalStorage.isMoving()) {
            // 非Wifi状态下不下载
            final boolean wouldExit = isWifiOnlyBlocked();
            // Setting the status to paused and sending the not_wifi broadcast tells listeners why
            // the run stopped.
            if (wouldExit) {
                // 放回之前的uuid; an article the previous round finished stays downloaded.
                if (currentArticle != null && !MediaFiles.hasAudioFile(currentArticle.uuid)) {
                    ProviderDao.markNeedDownload(getContentResolver(), currentArticle.uuid);
                }
                downloadStatus = STATUS_PAUSED;
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.not_wifi_download_error"));
                break;
            }
            // stopDownload sets paused from another thread. Before the loop stops, progress is
            // reset and the current article is re-marked.
            if (downloadStatus == STATUS_PAUSED) {
                downloadProgress = 0;
                if (currentArticle != null) {
                    ProviderDao.markNeedDownload(getContentResolver(), currentArticle.uuid);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.download_article_stop"));
                break;
            }

            // 从数据里获得uuid
            currentArticle = ProviderDao.getNextArticleToDownload(getContentResolver());
            // Refreshed on each round for the progress thread's notification text.
            remainingCount = ProviderDao.countArticlesToDownload(getContentResolver());

            if (currentArticle != null) {
                pendingCount++;
                downloadStatus = STATUS_IDLE;
                currentUuid = currentArticle.uuid;

                // A text file or zip already on disk skips the network fetch of the article and
                // its sentences.
                boolean zipExists = MediaFiles.hasArticleFile(currentUuid) || MediaFiles.hasArticleZip(currentUuid);

                if (!zipExists) {
                    try {
                        // 拉取网络文件
                        FrdicApi.getInstance().downloadArticle(currentUuid, running);
                        FrdicApi.getInstance().fetchMediaSentence(currentUuid);
                    } catch (final Exception e) {
                        running.set(false);
                        e.printStackTrace();
                    }
                }
                // Checked before the audio step, so a stop during the article fetch never reaches
                // the MP3. pendingCount is decremented because this article was counted above.
                if (!running.get()) {
                    if (currentArticle != null) {
                        ProviderDao.markNeedDownload(getContentResolver(), currentArticle.uuid);
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.download_article_stop"));
                    pendingCount--;
                    break;
                }

                // Audio is downloaded only when it is not already on disk; otherwise the else
                // branch just records the state.
                if (!MediaFiles.hasAudioFile(currentUuid)) {
                    try {
                        FrdicApi.getInstance().downloadMp3WithProgress(currentUuid, progressValue, running);
                        // Reached only when downloadMp3WithProgress returns without throwing. The
                        // article's text and audio are then marked downloaded, and the channel's
                        // has_cache is set if it was 0.
                        ProviderDao.markDownloaded(getContentResolver(), currentUuid);
                        ProviderDao.markAudioDownloaded(getContentResolver(), currentUuid);
                        if (ProviderDao.getChannel(getContentResolver(), currentArticle.channel_id).has_cache == 0) {
                            ProviderDao.markChannelCached(getContentResolver(), currentArticle.channel_id);
                        }
                        final Intent audioFinishedIntent = new Intent("com.altatro.article_audio_download_finish");
                        audioFinishedIntent.putExtra("channelId", currentArticle.channel_id);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(audioFinishedIntent);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.article_subscribe_download_finish"));
                    } catch (final Exception e) {
                        // Errors are told apart by message text. One containing "500" clears
                        // running and sends the servererror broadcast. One containing "1024" calls
                        // resetNeedDownload for the article, and the run continues. Any other
                        // error, or a null message, is only logged, and the loop goes on.
                        if (e.getMessage() != null) {
                            if (e.getMessage().contains("500")) {
                                running.set(false);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.article_subscribe_download_servererror"));
                            }
                            else if (e.getMessage().contains("1024")) {
                                try {
                                    ProviderDao.resetNeedDownload(getContentResolver(), currentUuid);
                                    final MediaArticle nextArticle = ProviderDao
                                            .getNextArticleToDownload(getContentResolver());
                                    if (nextArticle == currentArticle) {
                                        final Intent audioFinishedIntent = new Intent("com.altatro.article_audio_download_finish");
                                        audioFinishedIntent.putExtra("channelId", currentArticle.channel_id);
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(audioFinishedIntent);
                                    }
                                } catch (final Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                        e.printStackTrace();
                    }
                } else {
                    ProviderDao.markDownloaded(getContentResolver(), currentUuid);
                    ProviderDao.markAudioDownloaded(getContentResolver(), currentUuid);
                    if (ProviderDao.getChannel(getContentResolver(), currentArticle.channel_id).has_cache == 0) {
                        ProviderDao.markChannelCached(getContentResolver(), currentArticle.channel_id);
                    }
                    final Intent audioFinishedIntent = new Intent("com.altatro.article_audio_download_finish");
                    audioFinishedIntent.putExtra("channelId", currentArticle.channel_id);
                    LocalBroadcastManager.getInstance(EudicTingSubscribeService.this).sendBroadcast(audioFinishedIntent);
                    LocalBroadcastManager.getInstance(EudicTingSubscribeService.this).sendBroadcast(new Intent("com.altatro.article_subscribe_download_finish"));
                }
                // The second stop check, after the audio step; a "500" error or a stopDownload
                // during the MP3 download ends the run here.
                if (!EudicTingSubscribeService.running.get()) {
                    if (currentArticle != null) {
                        ProviderDao.markNeedDownload(getContentResolver(), currentArticle.uuid);
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.download_article_stop"));
                    pendingCount--;
                    break;
                }
            }
            // No article left in the queue ends the run.
            if (currentArticle == null) {
                break;
            }
        }
        // 下载结束
        stopProgressThread();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 重置进度
        downloadProgress = 0;
        // The status is left at paused after every run, and the next onHandleIntent sets it back
        // to idle.
        downloadStatus = STATUS_PAUSED;
        // For example, three articles taken with none abandoned gives pendingCount 3, so the
        // finished notification is shown. AUTO_CANCEL replaces the ongoing flag so the
        // notification can be dismissed, and tapping it now opens TabManagerActivity with action
        // open_local_channel.
        if (pendingCount != 0) {
            int downloadedCount = pendingCount;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon =  android.R.drawable.stat_sys_download_done;
            notification.contentView.setViewVisibility(ViewIds.downloadProgressBar, View.GONE);
            notification.contentView.setViewVisibility(ViewIds.downloadPercentText, View.GONE);
            notification.contentView.setTextViewText(ViewIds.notificationContentText, "点击打开本地听力");
            notification.contentView.setTextViewText(ViewIds.notificationTitleText, "离线听力下载完成");
            final Intent downloadListIntent = new Intent(getApplicationContext(), TabManagerActivity.class);
            downloadListIntent.putExtra("action", "open_local_channel");
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, downloadListIntent, 0);
            notification.contentIntent = contentIntent;
            notificationManager.notify(notificationId, notification);
            final Intent localIntent = new Intent("com.altatro.download_article_finish");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
            pendingCount = 0;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.cancel(notificationId);
        }

        // No article is current once the run ends.
        currentUuid = null;
    }

    /**
     * Interrupts and nulls the thread only if it is still running; a thread that has already
     * returned stays referenced.
     */
    private void stopProgressThread() {
        if (progressThread != null && progressThread.isAlive()) {
            progressThread.interrupt();
            progressThread = null;
        }
    }
    /**
     * Builds the same finished notification and finish broadcast as the end of onHandleIntent,
     * without touching pendingCount.
     */
    private void showFinishedNotification(){
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon =  android.R.drawable.stat_sys_download_done;
        notification.contentView.setViewVisibility(ViewIds.downloadProgressBar, View.GONE);
        notification.contentView.setViewVisibility(ViewIds.downloadPercentText, View.GONE);
        notification.contentView.setTextViewText(ViewIds.notificationContentText, "点击打开本地听力");
        notification.contentView.setTextViewText(ViewIds.notificationTitleText, "离线听力下载完成");
        final Intent downloadListIntent = new Intent(getApplicationContext(), TabManagerActivity.class);
        downloadListIntent.putExtra("action", "open_local_channel");
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, downloadListIntent, 0);
        notification.contentIntent = contentIntent;
        notificationManager.notify(notificationId, notification);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.altatro.download_article_finish"));
    }

    /**
     * True when the Key_Subscribe_Wifi_Only preference is on and Wi-Fi is not connected. The
     * preference counts as on when it is unset.
     */
    private boolean isWifiOnlyBlocked() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Key_Subscribe_Wifi_Only", true)
                && !MediaFiles.isWifiConnected(this);
    }

    /**
     * Stops a run from other code. downloadStatus is checked at the top of each round, while
     * running is passed to the download calls and checked after each fetch step.
     */
    public static void stopDownload(){
        downloadStatus = STATUS_PAUSED;
        running.set(false);
    }

}

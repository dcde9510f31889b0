/*
 * Schedules the enabled clocks on a java.util.Timer and, when one fires, opens a least-opened
 * article in ReaderActivity. Each start command discards the previous Timer and rebuilds every
 * schedule from ProviderDao.getAllClocks, so only the stored clocks decide what is pending.
 * One-shot clocks get a ClockOnceTask at their date, and repeating clocks get one ClockRepeatTask
 * per flagged weekday. The tasks run on the Timer's own thread and call back into
 * playChannelArticle, which queries the article provider and starts the activity.
 */
package com.altatro.ting.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.Clock;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.DatabaseHelper;
import com.altatro.ting.ui.ReaderActivity;
import com.altatro.ting.util.MediaFiles;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class EudicTingClockService extends Service {


    /**
     * Replaced on every onStartCommand, because a cancelled Timer rejects new tasks with
     * IllegalStateException.
     */
    private Timer timer = new Timer();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling drops every task from the previous start, so starting the service again does
        // not add a second schedule for the same clock.
        if (timer != null) {
            timer.cancel();
            timer = new Timer();
        }
        // Without the database there are no clocks to read, so the new Timer stays empty, and the
        // system does not restart the service if it is killed.
        if (!DatabaseHelper.databaseExists(getApplicationContext())) {
            return Service.START_NOT_STICKY;
        }
        List<Clock> clocks = ProviderDao.getAllClocks(getContentResolver());
        long nowTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        for (Clock clock : clocks) {
            // A clock_enable of 0 means the clock gets no task.
            if (clock.clock_enable == 0) {
                continue;
            }
            // A repeat string with no day set ("0000000") takes this one-shot path; a past
            // unrepeat_date is skipped, not fired late.
            if (clock.clock_repeat.equals("0000000")) {
                // 单次
                if (clock.unrepeat_date > nowTime)
                    timer.schedule(new ClockOnceTask(this, clock), new Date(clock.unrepeat_date));
                continue;
            }
            String repeat = clock.clock_repeat;
            // clock_time is split as "H:mm", so "07:30" gives hour 7 and minute 30. A value
            // without a colon throws ArrayIndexOutOfBoundsException and ends the scheduling loop
            // for all remaining clocks.
            String times[] = clock.clock_time.split(":");
            Integer hour = Integer.parseInt(times[0]);
            Integer minute = Integer.parseInt(times[1]);
            char[] days = repeat.toCharArray();
            // Each character is one weekday, starting at Monday. Index i maps to
            // Calendar.DAY_OF_WEEK i+2 (MONDAY is 2), and index 6 would give 8, so it wraps to
            // SUNDAY (1). For example, "0010001" schedules Wednesday (4) and Sunday (1).
            for (int i = 0; i < days.length; i++) {
                if (days[i] == '1') {
                    // The calendar is reset to now on each flagged day, because an earlier
                    // iteration may have moved it a week ahead. Seconds and milliseconds keep
                    // their current values.
                    cal.setTime(new Date());
                    int day = i + 2;
                    if(i+2 == 8){
                        day = 1;
                    }
                    // Setting DAY_OF_WEEK moves the date to that weekday within the current week,
                    // which can fall before today.
                    cal.set(Calendar.DAY_OF_WEEK, day);
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    // If that moment has already passed, it is pushed one week on. For example, a
                    // Monday 08:00 flag read on a Wednesday lands on next Monday at 08:00.
                    if (cal.getTime().getTime() < System.currentTimeMillis()) {
                        cal.add(Calendar.DAY_OF_MONTH, 7);
                    }
                    Date date = cal.getTime();
                    // Timer.schedule with a Date runs the task once, at that time, on the Timer
                    // thread.
                    timer.schedule(new ClockRepeatTask(this, clock), date);
                }
            }
        }
        // If the service is killed, the system restarts it and delivers the same intent again,
        // which rebuilds the schedules.
        return Service.START_REDELIVER_INTENT;

    }

    @Override
    public void onDestroy() {
        // Cancels the Timer so that no pending clock task fires after the service is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding returns no interface.
        return null;
    }

    /**
     * Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK. The extras pass
     * "auto" as true together with the article id.
     */
    private void openArticle(String articleId) {

        final Intent readerIntent = new Intent(this, ReaderActivity.class);
        readerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        readerIntent.putExtra("auto", true);
        readerIntent.putExtra("articleId", articleId);
        startActivity(readerIntent);
    }

    /**
     * Picks the lowest open_count article in channelId. When channelId is null or "-1", or the
     * channel query yields no row, it uses ProviderDao.getLeastOpenedArticle instead. It runs on
     * the Timer thread, and if no article is found, nothing opens.
     */
    public final void playChannelArticle(String channelId) {

        MediaArticle min = null;
        final boolean networkAvailable = MediaFiles.isNetworkAvailable(this);
        if (channelId != null && !channelId.equals("-1")) {
            ContentResolver cr = getContentResolver();
            String additional;
            // Without network, only articles whose text and audio are both marked downloaded
            // qualify.
            if (!networkAvailable) {
                additional = " and downloaded == 1 and audio_downloaded == 1 ";
            } else {
                additional = "";
            }
            // Sorting by open_count ascending makes the first row the least-opened matching
            // article.
            Cursor res = cr.query(ArticleContract.LESSVIEW_URI, MediaArticle.ArticlesQuery.PROJECTION,
                    "channel_id = ? " + additional, new String[]{channelId},
                    "open_count ASC");
            if (res != null && res.moveToFirst()) {
                min = new MediaArticle();
                // Columns are read by position, so these indices must follow the order of
                // MediaArticle.ArticlesQuery.PROJECTION. Only the fields listed here are filled.
                min.uuid = res.getString(1);
                min.in_home_page = res.getInt(2);
                min.title = res.getString(3);
                min.specialtitle = res.getString(4);
                min.bigimg_url = res.getString(5);
                min.channel_id = res.getString(9);
            }
            if (res != null) {
                res.close();
            }
            // An empty channel result falls back across all articles, passing the same
            // networkAvailable flag.
            if (min == null) {
                min = ProviderDao.getLeastOpenedArticle(getContentResolver(), networkAvailable);
            }
        } else {
            min = ProviderDao.getLeastOpenedArticle(getContentResolver(), networkAvailable);
        }
        if (min != null)
            openArticle(min.uuid);
    }

}

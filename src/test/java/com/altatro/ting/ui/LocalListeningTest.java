/*
 * Robolectric tests of the local channels tab, the listening history, the download queue with its
 * background service, and the cache manager. Article data is fetched into the provider through
 * FrdicApi, queued through ProviderDao, and EudicApplication then starts the download service. The
 * test runs that service itself with runService, and the service field carries the last run
 * between runService and awaitServiceEnd. ServicePause can stop the service's worker in the middle
 * of a run, so a test can act while a download is under way. Results are read back as bracketed
 * texts from rows, notifications and menu titles.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.altatro.ting.AppTestCase;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.service.EudicTingSubscribeService;
import com.altatro.ting.util.MediaFiles;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static com.altatro.ting.TestEudicApplication.setWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local channels tab, the listening history, the download queue with the background
 * download service, and the cache manager, against the server replacement.
 */
public class LocalListeningTest extends AppTestCase {
    /** "Tech Talk": four free articles, 13-01 to 13-04. */
    static final String TECH = "13";
    /**
     * The four articles checked for their files and translations after a full download run.
     */
    static final String[] TECH_ARTICLES = {"13-01", "13-02", "13-03", "13-04"};

    /**
     * Instance fields are created again for each test, since JUnit builds a new test instance per
     * test method.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();
    /** The download service's last run. */
    EudicTingSubscribeService service;

    @Test
    public void downloadQueueFetchesEachArticleInTheBackground() throws Exception {
        loginAs("ann");
        // The category's channel list is fetched first, so channel 13 is stored before its screen
        // opens.
        FrdicApi.getInstance().fetchChannelList(ApiServer.CATEGORY);
        ArticlesActivity articles = Robolectric.buildActivity(ArticlesActivity.class,
                new Intent(app, ArticlesActivity.class).putExtra("channelId", TECH)).setup().get();
        final ListView articleList = (ListView) articles.findViewById(android.R.id.list);
        idleUntil("the channel's articles", new Callable<Boolean>() {
            public Boolean call() {
                // The wait is for five adapter rows although the channel has four articles, so the
                // adapter holds one row more than the articles.
                return articleList.getAdapter() != null && articleList.getAdapter().getCount() >= 5;
            }
        });
        articles.findViewById(R.id.channel_header_view_download_button).performClick();
        // Robolectric records a started service without running it. The intent is kept so that
        // runService can run it at a chosen time.
        Intent started = shadowOf(app).getNextStartedService();

        // the local tab's first row counts the queue and opens it
        Activity local = localTab(Robolectric.buildActivity(TabManagerActivity.class).setup().get());
        final ListView channels = (ListView) local.findViewById(android.R.id.list);
        // The count reflects articles that are marked but not downloaded yet, since the service
        // has not run at this point.
        assertEquals("[4 articles waiting for download]", texts(row(channels, 0)));
        channels.performItemClick(null, 0, 0);
        DownloadListActivity queue = startNext(local, DownloadListActivity.class);
        final ListView queued = (ListView) queue.findViewById(android.R.id.list);
        idleUntil("the queue", new Callable<Boolean>() {
            public Boolean call() {
                return queued.getAdapter().getCount() == 4;
            }
        });
        assertTrue(texts(row(queued, 0)).startsWith("[0%][Tech Talk][Tech "));
        assertEquals("Stop downloading", menuTitle(queue));

        // The observer is registered before the run starts, so the worker's first article write
        // cannot be missed.
        final ServicePause pause = new ServicePause();
        runService(started);
        // Returns once the worker is blocked inside its first change notification. The main looper
        // keeps running while the test waits.
        pause.await();
        // held after the first article's audio: its row and the notification show the progress
        idleUntil("the progress", new Callable<Boolean>() {
            public Boolean call() {
                // Row 0 reads 100% once its audio is stored. The check also waits until the
                // progress notification has been posted.
                return texts(row(queued, 0)).startsWith("[100%]") && notification() != null;
            }
        });
        assertEquals("[正在下载离线听力][100%][还剩余4篇文章等待下载]", remoteTexts(notification()));
        // Until this release, the worker thread stays blocked, so the queue cannot empty.
        pause.release();
        idleUntil("the queue emptied", new Callable<Boolean>() {
            public Boolean call() {
                return queued.getAdapter().getCount() == 0;
            }
        });
        // The run must have ended before the files are checked, so that no write is still in
        // flight.
        awaitServiceEnd();
        for (String uuid : TECH_ARTICLES) {
            // The article text may be stored either as a file or as a zip. The audio file and the
            // translation are required in both cases.
            assertTrue(uuid, MediaFiles.hasArticleFile(uuid) || MediaFiles.hasArticleZip(uuid));
            assertTrue(uuid, MediaFiles.hasAudioFile(uuid));
            assertTrue(uuid, ProviderDao.getTranslation(resolver, uuid) != null);
        }
        // With the queue empty, the menu item offers to download everything again.
        assertEquals("Download all", menuTitle(queue));
    }

    @Test
    public void stopHaltsTheRunKeepingTheQueueAndDownloadAllResumesIt() throws Exception {
        final DownloadListActivity queue = openQueue();
        final ServicePause pause = new ServicePause();
        runService(shadowOf(app).getNextStartedService());
        pause.await();
        // The stop is chosen while the worker is held after its first article, so the stop takes
        // effect in the middle of a run.
        clickMenu(queue, R.id.action_subscribe_download);
        pause.release();
        final ListView queued = (ListView) queue.findViewById(android.R.id.list);
        awaitServiceEnd();
        assertEquals("Download all", menuTitle(queue));
        // the held article is queued again, nothing is lost, and no finish is announced
        idleUntil("the queue's reload", new Callable<Boolean>() {
            public Boolean call() {
                return queued.getAdapter().getCount() == 4;
            }
        });
        // Only the held article's audio has been fetched, and no finish notification appears after
        // the stop.
        assertEquals(1, requests("/media/mp3/"));
        assertNull(notification());

        clickMenu(queue, R.id.action_subscribe_download);
        // The menu click started a new service intent. runService waits for any earlier run to end
        // before it runs this one.
        runService(shadowOf(app).getNextStartedService());
        idleUntil("the rest", new Callable<Boolean>() {
            public Boolean call() {
                return queued.getAdapter().getCount() == 0;
            }
        });
        awaitServiceEnd();
        // After the second run, four audio requests have been made in all, one per article.
        assertEquals(4, requests("/media/mp3/"));
    }

    @Test
    public void offWifiTheWifiOnlySettingStopsTheDownloadAndSaysWhy() throws Exception {
        // The wifi-only setting is on when the test starts, so with Wi-Fi off the run stops before
        // fetching anything.
        setWifi(app, false);
        final DownloadListActivity queue = openQueue();
        runService(shadowOf(app).getNextStartedService());
        idleUntil("the Wi-Fi notice", new Callable<Boolean>() {
            public Boolean call() {
                return "Downloads paused: not on Wi-Fi.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        final ListView queued = (ListView) queue.findViewById(android.R.id.list);
        assertEquals(4, queued.getAdapter().getCount());
        assertEquals(0, requests("/media/archive/"));
        assertEquals("Download all", menuTitle(queue));

        // with the setting off, the same queue downloads over any network
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Key_Subscribe_Wifi_Only", false).commit();
        clickMenu(queue, R.id.action_subscribe_download);
        runService(shadowOf(app).getNextStartedService());
        idleUntil("the downloads", new Callable<Boolean>() {
            public Boolean call() {
                return queued.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void localTabListsTheDownloadedChannelsAndOpensTheirArticles() throws Exception {
        downloadTechTalk();
        // the finish notification opens the main screen on the local tab
        assertEquals("[离线听力下载完成][点击打开本地听力]", remoteTexts(notification()));
        // The notification's content intent is started the way a tap on the notification would
        // start it.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class, open).setup().get();
        assertEquals("3", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        Activity local = main.localActivityManager.getActivity("3");
        ListView channels = (ListView) local.findViewById(android.R.id.list);
        assertEquals(1, channels.getAdapter().getCount());
        assertEquals("[Tech Talk][4 articles][248][2014-01-01]", texts(row(channels, 0)));

        // Opening the downloaded channel lists its articles. The last of the five rows, row 4, is
        // the first article.
        channels.performItemClick(null, 0, 0);
        ArticlesActivity cached = startNext(local, ArticlesActivity.class);
        final ListView articles = (ListView) cached.findViewById(android.R.id.list);
        idleUntil("the downloaded articles", new Callable<Boolean>() {
            public Boolean call() {
                return articles.getAdapter().getCount() == 5;
            }
        });
        assertTrue(texts(row(articles, 4)).startsWith("[Tech 1: "));
    }

    @Test
    public void historyGroupsReadArticlesByChannelOpensThemAndRemovesThem() throws Exception {
        FrdicApi.getInstance().fetchChannelList(ApiServer.CATEGORY);
        FrdicApi.getInstance().fetchMediaList(ApiServer.CHANNEL, 0);
        FrdicApi.getInstance().fetchMediaList(TECH, 0);
        // Reading times of 3, 2 and 1 minutes ago make 13-02 the newest, then 13-01, then the free
        // article. This gives a Tech Talk group of two rows followed by a Daily English News group
        // of one.
        read(ApiServer.FREE_ARTICLE, 3);
        read("13-01", 2);
        read("13-02", 1);
        TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("2");
        Activity categories = main.localActivityManager.getActivity("2");
        ListView categoryList = (ListView) categories.findViewById(android.R.id.list);
        // The second-to-last row of the categories list opens the history.
        categoryList.performItemClick(null, categoryList.getAdapter().getCount() - 2, 0);
        ChannelHistoryActivity history = startNext(categories, ChannelHistoryActivity.class);
        final ListView list = (ListView) history.findViewById(ViewIds.history_list);
        idleUntil("the history", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        // newest group first, a header on each group's first row
        assertTrue(texts(row(list, 0)).startsWith("[Tech Talk][Tech 2: "));
        assertTrue(texts(row(list, 1)).startsWith("[Tech 1: "));
        assertTrue(texts(row(list, 2)).startsWith("[Daily English News][Day 30: "));
        assertEquals(ProviderDao.getArticle(resolver, "13-02").title,
                ((TextView) row(list, 0).findViewById(ViewIds.title_text)).getText().toString());

        // The content area of a row opens that article in the reader, while a group header opens
        // the channel.
        row(list, 0).findViewById(ViewIds.content_layout).performClick();
        Intent reader = shadowOf(history).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("13-02", reader.getStringExtra("articleId"));
        row(list, 2).findViewById(ViewIds.group_header_layout).performClick();
        Intent channel = shadowOf(history).getNextStartedActivity();
        assertEquals(ArticlesActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(ApiServer.CHANNEL, channel.getStringExtra("channelId"));

        // A long click followed by confirming removes 13-01. The Daily English News group then
        // moves up to row 1 and keeps its header.
        row(list, 1).findViewById(ViewIds.content_layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the removal", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertTrue(texts(row(list, 1)).startsWith("[Daily English News]"));
        // The swipe needs the same confirmation as the long click before the row is removed.
        swipe(list, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the swiped row's removal", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
    }

    /** Drags the row sideways across most of the list, as a finger does. */
    static void swipe(ListView list, int position) throws Exception {
        // The idle time lets the list lay out its rows before a child's position is read.
        idleFor(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag moves from x = 10 through 0.4 and 0.8 of the list width at 50 ms steps, along
        // the row's vertical middle. The events are dispatched without being recycled.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, list.getWidth() * 0.4f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, list.getWidth() * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, list.getWidth() * 0.8f, y, 0));
    }

    @Test
    public void cacheManagerCountsTheDownloadsAndDeletesThemAll() throws Exception {
        downloadTechTalk();
        CacheManagerListActivity manager = Robolectric.buildActivity(CacheManagerListActivity.class).setup().get();
        final ListView list = manager.getListView();
        // The size is matched by a pattern because the stored files' byte total is not fixed by
        // the test.
        assertTrue(texts(row(list, 1)).matches("\\[1 channels, 4 articles\\]\\[Size: [0-9.]+ KB\\]"));

        // Item 2 deletes everything, after the confirmation dialog.
        list.performItemClick(null, 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the deletion", new Callable<Boolean>() {
            public Boolean call() {
                return "Downloads deleted.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("[0 channels, 0 articles][Size: 0]", texts(row(list, 1)));
        assertFalse(MediaFiles.hasAudioFile("13-01"));
    }

    @Test
    public void autoCleanRemovesDownloadsOlderThanTheChosenAgeAtTheNextStart() throws Exception {
        downloadTechTalk();
        // Only the archives' modification times are changed. At a 30-day limit, 13-01 (40 days
        // old) is expired and 13-02 (20 days old) is kept.
        age("13-01", 40);
        age("13-02", 20);
        // off, the default: a start keeps every download
        startMainScreen();
        assertTrue(MediaFiles.hasAudioFile("13-01"));

        CacheManagerListActivity manager = Robolectric.buildActivity(CacheManagerListActivity.class).setup().get();
        ListView list = manager.getListView();
        list.performItemClick(null, 4, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's item 2 sets the 30-day age shown in the row afterwards. This is needed
        // because the default keeps every download.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[>][Delete old downloads][After 30 days]", texts(row(list, 4)));

        startMainScreen();
        assertFalse(MediaFiles.hasAudioFile("13-01"));
        // The cleaned article must also be marked as not downloaded, not only lose its files.
        assertEquals(0, ProviderDao.getArticle(resolver, "13-01").downloaded);
        assertTrue(MediaFiles.hasAudioFile("13-02"));
        assertEquals(1, ProviderDao.getArticle(resolver, "13-02").downloaded);
    }

    @Test
    public void restoreDataRebuildsTheListFromTheAudioFilesLeft() throws Exception {
        downloadTechTalk();
        // the database loses its articles (data cleared); the files stay on storage
        resolver.delete(ArticleContract.CONTENT_URI, null, null);
        CacheManagerListActivity manager = Robolectric.buildActivity(CacheManagerListActivity.class).setup().get();
        manager.getListView().performItemClick(null, 5, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the restore", new Callable<Boolean>() {
            public Boolean call() {
                return "恢复完成 即将重启".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the rebuilt articles wait in the queue; a download run finishes them from the files
        startNext(manager, CacheManagerListActivity.class);
        Activity local = localTab(Robolectric.buildActivity(TabManagerActivity.class).setup().get());
        final ListView channels = (ListView) local.findViewById(android.R.id.list);
        assertEquals("[4 articles waiting for download]", texts(row(channels, 0)));
        channels.performItemClick(null, 0, 0);
        DownloadListActivity queue = startNext(local, DownloadListActivity.class);
        // The request count is taken before the run. An unchanged total afterwards shows that the
        // files left on storage were reused instead of fetched again.
        int fetched = requests("/media/archive/") + requests("/media/mp3/");
        clickMenu(queue, R.id.action_subscribe_download);
        runService(shadowOf(app).getNextStartedService());
        idleUntil("the restored downloads", new Callable<Boolean>() {
            public Boolean call() {
                return ProviderDao.countArticlesToDownload(resolver) == 0;
            }
        });
        awaitServiceEnd();
        assertEquals(fetched, requests("/media/archive/") + requests("/media/mp3/"));
        idleUntil("the restored channel", new Callable<Boolean>() {
            public Boolean call() {
                // The local tab then shows a channel rebuilt by the restore, whose title starts
                // with "restoreData".
                return texts(row(channels, 0)).startsWith("[restoreData][");
            }
        });
    }

    /** Channel 13's articles, listed and queued as the channel screen's download button does it. */
    void queueTechTalk() {
        // Both fetches must come before the marking, because the marking works only on articles
        // already stored for the channel.
        FrdicApi.getInstance().fetchChannelList(ApiServer.CATEGORY);
        FrdicApi.getInstance().fetchMediaList(TECH, 0);
        // The number of marked articles is passed on, and the call starts the service. The started
        // intent is left for the caller to pick up.
        EudicApplication.notifySubscribeDownload(app, ProviderDao.markChannelArticlesForDownload(resolver, TECH));
    }

    /** The queued articles downloaded by the service the app started. */
    void downloadTechTalk() throws Exception {
        queueTechTalk();
        // Runs the service the queueing started and waits both for an empty queue and for the
        // run's end.
        runService(shadowOf(app).getNextStartedService());
        idleUntil("the downloads", new Callable<Boolean>() {
            public Boolean call() {
                return ProviderDao.countArticlesToDownload(resolver) == 0;
            }
        });
        awaitServiceEnd();
    }

    /** The queued articles on the download queue screen. */
    DownloadListActivity openQueue() throws Exception {
        queueTechTalk();
        DownloadListActivity queue = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        final ListView queued = (ListView) queue.findViewById(android.R.id.list);
        idleUntil("the queue", new Callable<Boolean>() {
            public Boolean call() {
                return queued.getAdapter().getCount() == 4;
            }
        });
        // The service intent the queueing started is left unread, so the caller can run it at the
        // moment it chooses.
        return queue;
    }

    /** Starts the main screen and lets its start-up tasks (data load, auto-clean) finish. */
    static void startMainScreen() throws Exception {
        // The cast holds because the platform's AsyncTask pool is a ThreadPoolExecutor. The
        // baseline completed count is taken before the screen starts.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final long done = pool.getCompletedTaskCount();
        Robolectric.buildActivity(TabManagerActivity.class).setup();
        idleUntil("the start-up tasks", new Callable<Boolean>() {
            public Boolean call() {
                // At least two start-up tasks must complete on that pool and none may still be
                // running. For example, a baseline of 7 waits for 9 completed tasks.
                return pool.getCompletedTaskCount() >= done + 2 && pool.getActiveCount() == 0;
            }
        });
    }

    /** Dates the article's downloaded archive back by the given days. */
    static void age(String uuid, int days) {
        File zip = new File(MediaFiles.getArticleZipPath(uuid));
        // The long literal keeps the arithmetic in long: 40 days is 3,456,000,000 ms, which is
        // more than an int can hold. setLastModified returns false on failure, which the assertion
        // catches.
        assertTrue(zip.setLastModified(System.currentTimeMillis() - days * 24L * 3600000L));
    }

    /** Marks the article read some minutes ago, as the reader does when it plays an article. */
    void read(String uuid, int minutesAgo) {
        ContentValues values = new ContentValues();
        values.put("art_isread", 1);
        // The history orders by this time, so smaller minute values come first.
        values.put("cache_time", System.currentTimeMillis() - minutesAgo * 60000L);
        resolver.update(ArticleContract.buildArticleUri(uuid), values, null, null);
    }

    /** Holds the download service's worker at its first article write until released. */
    final class ServicePause extends ContentObserver {
        /**
         * reached opens once when the worker arrives, and released is what the worker waits on.
         * Both start at 1 and are used only once.
         */
        final CountDownLatch reached = new CountDownLatch(1), released = new CountDownLatch(1);

        ServicePause() {
            // With no handler, the change is delivered on the thread that notified, which is what
            // lets this observer block the worker itself.
            super(null);
            resolver.registerContentObserver(ArticleContract.CONTENT_URI, true, this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Only the first change seen on a thread whose name contains "altatro ting" is held.
            // The test's own writes, and every change after the first, pass through.
            if (Thread.currentThread().getName().contains("altatro ting") && reached.getCount() > 0) {
                reached.countDown();
                try {
                    // The 20-second limit keeps a test that fails before release from leaving the
                    // worker blocked forever.
                    released.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        void await() throws Exception {
            idleUntil("the service's first article", new Callable<Boolean>() {
                public Boolean call() {
                    return reached.getCount() == 0;
                }
            });
        }

        void release() {
            // The observer is unregistered before the worker is let go, so later writes no longer
            // come through this observer.
            resolver.unregisterContentObserver(this);
            released.countDown();
        }
    }

    /**
     * Runs the service the app started as the system does: onHandleIntent on the service's worker
     * thread, once the previous run has ended (the system hands a service its intents in turn).
     */
    void runService(Intent started) throws Exception {
        assertEquals(EudicTingSubscribeService.class.getName(), started.getComponent().getClassName());
        // Waiting for the previous run first keeps two runs from overlapping, just as the system
        // hands a service its intents one at a time.
        awaitServiceEnd();
        // startCommand is given flags 0 and start id 1. The field then refers to this run for
        // awaitServiceEnd.
        service = Robolectric.buildService(EudicTingSubscribeService.class, started).create().startCommand(0, 1).get();
    }

    void awaitServiceEnd() throws Exception {
        // Before any run in the test the field is null, so there is nothing to wait for.
        if (service != null) {
            idleUntil("the download run's end", new Callable<Boolean>() {
                public Boolean call() {
                    // isStoppedBySelf becomes true once the service has stopped itself, which
                    // marks the end of the run.
                    return shadowOf(service).isStoppedBySelf();
                }
            });
        }
    }

    Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under id 0x379, or null if none has been posted, which
        // assertNull relies on.
        return shadowOf(manager).getNotification(0x379);
    }

    String remoteTexts(Notification notification) {
        // The remote views are inflated into a real view tree under a throwaway parent, so texts
        // can read them like any row.
        return texts(notification.contentView.apply(app, new FrameLayout(app)));
    }

    static Activity localTab(TabManagerActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("3");
        // The tab activity is returned right after the switch, with no idle time.
        return main.localActivityManager.getActivity("3");
    }

    /** The options menu as the platform builds it for the activity. */
    static Menu optionsMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // A new menu is built on every call, so a title read from it reflects the activity's state
        // at that moment.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    static String menuTitle(Activity activity) {
        return optionsMenu(activity).findItem(R.id.action_subscribe_download).getTitle().toString();
    }

    static void clickMenu(Activity activity, int id) {
        Menu menu = optionsMenu(activity);
        // The item comes from a freshly built menu and is dispatched to the activity as a
        // selection of the options panel.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    static View row(ListView list, int position) {
        // Unlike HomeTestCase.row, this asks the adapter for a new view with no view to reuse. The
        // row is not attached to the list, so it has no layout sizes.
        return list.getAdapter().getView(position, null, list);
    }

    /** The visible texts of a view tree, each in brackets. */
    static String texts(View v) {
        // Invisible and gone views add nothing. Each TextView adds its text in brackets, read
        // depth-first in child order, for example "[Tech Talk][4 articles]".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }
}

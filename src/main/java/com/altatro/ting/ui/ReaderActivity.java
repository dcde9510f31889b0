/*
 * Plays an article's audio alongside its text in a WebView page, highlighting the time segment
 * being heard and driving the page through javascript: calls. onCreate reads the article id from
 * the intent, wires the views and listeners, and starts ArticleLoadTask through loadArticle.
 * Playback then runs preparePlayer, resumePlayback and startPlayback, with a 500 ms
 * ReaderPositionTask timer and a ReaderProgressUpdater thread following the position. Dictation
 * mode steps through segments by index (playPosition) instead of following the page. Helper
 * classes share package-visible fields such as currentRange, playState and timeRangeArray, and
 * static flags such as settingsChanged carry state between this screen and the settings screen.
 */
package com.altatro.ting.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.dict.AudioPlayer;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.DBIndex;
import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.SpeechUtil;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.io.model.MediaTrans;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.ui.fragment.StringResultCallback;
import com.altatro.ting.ui.view.ArticleListRefresher;
import com.altatro.ting.util.AppUtils;
import com.altatro.ting.util.MediaFiles;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * Implements StringResultCallback so that an article id delivered through onResult replaces the
 * open article.
 */
public class ReaderActivity extends BaseActivity implements View.OnClickListener, StringResultCallback {

    /**
     * Created in onCreate with ReaderGestureListener; it stays null when onCreate finishes early
     * because there is no article id.
     */
    GestureDetector gestureDetector = null;

    /**
     * Action of the local broadcast that carries notification button presses. The button intents
     * store one of the three values below under this same key.
     * ReaderActivity$NotificationControlCenterButtonListener relays that value to
     * controlReceiver, which onCreate registers for this action.
     */
    private static final String READER_ACTION = "com.altatro.ting.reader";
    /**
     * Values that the notification's play, next and previous buttons put under READER_ACTION.
     */
    private static final String READER_START_ACTION = "com.altatro.ting.reader.start";
    private static final String READER_NEXT_ACTION = "com.altatro.ting.reader.next";
    private static final String READER_PRE_ACTION = "com.altatro.ting.reader.pre";

    public static final int MODE_REPEAT = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_LIST = 2;

    private final int SPEED_SLOW = 0;
    private final int SPEED_NORMAL = 1;
    private final int SPEED_FAST = 2;
    private final int SPEED_MAX = SPEED_FAST;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_LOADING = 4;

    /**
     * Set by openReaderSettings before the settings screen opens. While it is set, onResume
     * reapplies theme, sleep timer, font size, translations and capture type, and then clears it.
     */
    public static boolean settingsChanged;
    /**
     * Set by seekToPlayPosition while the effect sound plays and the player waits paused.
     * pausePlayback clears it and also removes seekHandler's pending message 1.
     */
    public static boolean effectSeekPending = false;
    /**
     * Set when a phone call paused playback; ReaderPhoneStateListener resumes it when the call
     * ends.
     */
    static boolean resumeAfterCall = false;
    static boolean screenOn = true;
    /**
     * Read by ReaderMediaCompletionListener when an article ends without auto-next: while false the
     * next article follows after 300 ms, otherwise the countdown panel runs first.
     */
    static boolean countdownBeforeNext = false;
    /**
     * Set in onCreate when the application reports VIP. updateTranslationView shows pinyin or
     * translations only while it is true; otherwise it sends the page showtrans('buy').
     */
    static boolean vipPurchased = false;
    /**
     * Static. onResume compares it with the stored font size index, and a difference sends a new
     * font size to the page.
     */
    static int lastFontSizeIndex;
    /**
     * Static, so it survives across reader instances. The sleep timer is restarted only when
     * key_sleepState differs from it.
     */
    private static int lastSleepState;
    /**
     * Explanation level from key_wordExpLevel. showLyricsTrans passes it to the page as the index,
     * and onResume resends the lines when it changes.
     */
    private static int wordExpLevel = 0;
    /**
     * Static player for the effect sound, created in onCreate from a raw resource.
     * seekToPlayPosition rewinds it to 0 and starts it again.
     */
    static MediaPlayer effectPlayer;

    // 0 stopped, 1 paused, 2 playing
    int playState = 0;
    /**
     * Values 1 and 2 select how finishContentScroll settles the content after a drag.
     */
    int scrollMode = 0;

    boolean autoPlay;
    /**
     * True from prepareAsync in preparePlayer until finishPreparing or releasePlayer. While it is
     * set, resumePlayback only waits with the loading dialog.
     */
    boolean preparing = false;
    /**
     * When set, resumePlayback calls prepareAsync itself while preparing, then clears the flag.
     */
    boolean needPrepare;
    /**
     * Persisted as key_loop_play_article and flipped by the loop button.
     */
    boolean loopArticle = false;
    /**
     * True from showTranslationPanel until hideTranslationPanel. Back presses, the play button and
     * loadArticle close the panel first while it is set.
     */
    boolean translationPanelShown;
    private boolean bottomPanelShown;
    boolean controlsVisible;
    boolean captureShown = false;
    /**
     * True only when the intent's localResource extra is "Y". The notification intents pass it
     * back as "Y" or "N".
     */
    private boolean localResource = false;
    boolean resumeAfterPanel = false;
    /**
     * Cleared for each article in loadArticle, so the first showLyricsTrans call afterwards passes
     * 'init':true to the page.
     */
    private boolean translationInitialized;
    /**
     * Set by startPlayback. Closing the reader refreshes the article lists once and clears it.
     */
    private boolean articleOpened = false;
    private boolean settingsOpening = false;
    private boolean mediaServiceBound;
    boolean scrolling = false;
    /**
     * Set by resumePlayback while the player prepares. finishPreparing, cancelPreparing and
     * releasePlayer clear it.
     */
    boolean playWhenPrepared = false;

    /**
     * Loaded from key_studyRepeatLevel (default 3) in onCreate, and again whenever settings
     * changed.
     */
    int studyRepeatLevel = 3;
    /**
     * Segment index used by dictation. Toggling dictation sets it from the seek bar position; the
     * previous and next buttons move it by one.
     */
    int playPosition = 0;
    /**
     * Start time of the segment after playPosition, from MediaUtility.getSegmentTime.
     */
    int nextPosition = 0;
    /**
     * Reset to 0 whenever dictation moves to another segment.
     */
    int repeatCount = 0;
    /**
     * Index of currentRange in timeRangeArray, found by linear search. When no entry matches, it
     * keeps its previous value.
     */
    int currentIndex;
    /**
     * Start in milliseconds of the segment last jumped to by the previous, next or volume keys; -1
     * before any jump.
     */
    int seekTarget = -1;
    /**
     * Offset last passed to resumePlayback; -1 means continue from the current position.
     */
    int pendingSeekPos;
    int sleepSeconds;
    /**
     * Last point shown by showTapCapture (-1 before the first tap). A tap on the same point does
     * not redraw the magnifier.
     */
    int tapX = -1;
    int tapY = -1;
    int topMargin;
    /**
     * Seconds left on the countdown panel; startCountdown resets it to 5.
     */
    int countdownValue = 5;

    String articleId;
    /**
     * Id passed to the last loadArticle call from the previous, next and onResult paths.
     */
    String currentArticleId;
    /**
     * Segment string last highlighted. The previous, next and volume keys look it up in
     * timeRangeArray, and stopPlayback resets it to "".
     */
    String currentRange;
    /**
     * Comma-separated time ranges of the article, set by the page through
     * ReaderTimeRangeJsInterface.fetchTimeRanges. timeRangeArray holds the same list split at
     * the commas.
     */
    String timeRanges;
    String selectedWord;
    /**
     * Either "dictation" or "normal". It is null until dictation is first toggled, which
     * isDictationMode treats as normal.
     */
    private String listenType;
    String[] timeRangeArray;
    private String originTabTag;
    private String channelPicture;

    /**
     * Open time written to the listening log; saveListeningProgress sets it to now if it is still
     * null.
     */
    Date openTime;
    /**
     * Clock value in milliseconds from which saveListeningProgress counts reading time. 0 means
     * there is nothing to log, and saving resets it to 0.
     */
    long listenStartTime = 0L;
    float scrollOffset;

    /**
     * Only one load runs at a time: loadArticle cancels the previous task before starting a new
     * one, and onDestroy cancels it too.
     */
    AsyncTask articleLoadTask;
    /**
     * Audio download started by resumePlayback on Wi-Fi. Back presses cancel it.
     */
    ArticleAudioDownloadTask downloadTask;
    SentenceFetchTask sentenceFetchTask;
    MediaChannel channel;
    MediaArticle article;
    MediaPlayer mediaPlayer;
    MediaTrans mediaTrans;

    /**
     * Started in onCreate with ReaderRefreshTask and cancelled in onDestroy.
     */
    private Timer refreshTimer = null;
    /**
     * Replaced by startProgressTimer and cancelled by pausePlayback, stopPlayback and onDestroy.
     */
    private Timer progressTimer;
    /**
     * Replaced by startSleepTimer each time a sleep level starts a countdown.
     */
    Timer sleepTimer;
    /**
     * Replaced by startCountdown, which first cancels the earlier countdown.
     */
    Timer countdownTimer;
    private PhoneStateListener phoneStateListener;
    /**
     * Acquired in onResume when the field is null; released and nulled in onPause, so each resume
     * takes a new dim-screen lock.
     */
    private PowerManager.WakeLock wakeLock = null;
    NotificationManager notificationManager;
    Notification notification;
    TranslateAnimation slideOutAnim;
    TranslateAnimation slideInAnim;
    RelativeLayout translationPanel;
    private RelativeLayout bottomPanel;
    RelativeLayout countdownPanel;
    RelativeLayout captureContainer;
    /**
     * When true, showTapCapture rebuilds the WebView drawing cache before copying from it.
     * showWebView and markCaptureDirty set it.
     */
    boolean captureDirty = false;
    /**
     * While true, highlightTimeRange leaves the page's highlight alone. Segment jumps set it right
     * after they highlight their target.
     */
    boolean ignoreHighlight;
    /**
     * Runnable started on its own thread by startPlayback. It is stopped before each replacement
     * and by stopPlayback and releasePlayer.
     */
    private ReaderProgressUpdater progressTracker = null;

    /**
     * At most one exists at a time, because showProgressDialog dismisses the old one first.
     */
    ProgressDialog progressDialog;
    WebView webView;
    ImageButton panelCloseButton;
    ImageButton playButton;
    ImageButton favoriteButton;
    private Button loopButton;
    TextView wordLabel;
    TextView elapsedLabel;
    TextView totalLabel;
    TextView countdownLabel;
    View contentLayout;
    SeekBar progressSeekBar;
    ImageView captureImageView;
    ImageView captureBorderView;

    /**
     * Indexed by key_player_font_size_index (default 3, giving "100") and sent through
     * changeFontSize. An index outside 0 to 6 throws, and the settings try block catches it.
     */
    final String[] fontSizeValues = new String[]{"80", "85", "90", "100", "115", "140", "180"};

    /**
     * Registered for screen on and off at the very start of onCreate, before any early finish, so
     * onDestroy's unconditional unregister always finds it registered.
     */
    private final BroadcastReceiver screenStateReceiver = new ReaderScreenStateReceiver(this);

    /**
     * The handlers are created with the activity on the main thread, so their messages and
     * runnables run there.
     */
    Handler mainHandler = new Handler();
    Handler refreshHandler = new Handler();
    Handler uiHandler;
    /**
     * Receives message 1 two seconds after seekToPlayPosition; pausePlayback removes that message.
     */
    Handler seekHandler = new ReaderHandler(this);
    Handler sleepTimeoutHandler = new ReaderTimeoutHandler(this);
    Handler countdownHandler = new ReaderCountdownHandler(this);

    /**
     * Local receivers, registered in onCreate and unregistered in onDestroy. screenReceiver
     * listens for "com.altatro.vip_purchased", translationUpdateReceiver for
     * "media_trans_updatefinish" and controlReceiver for READER_ACTION.
     */
    BroadcastReceiver screenReceiver = new LoginSuccessReceiver(this);
    BroadcastReceiver translationUpdateReceiver = new ReaderRefreshReceiver(this);
    BroadcastReceiver controlReceiver = new ReaderControlReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while this window is shown. The flag is set before super.onCreate
        // and setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, screenFilter);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.reader_activity);
        originTabTag = TabManagerActivity.currentTabTag;

        IntentFilter vipFilter = new IntentFilter("com.altatro.vip_purchased");
        // All three receivers go to the application context's local manager; onDestroy unregisters
        // them from the same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(screenReceiver, vipFilter);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(translationUpdateReceiver,
                new IntentFilter("media_trans_updatefinish"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(controlReceiver,
                new IntentFilter(READER_ACTION));
        if (EudicApplication.isVip()) {
            vipPurchased = true;
        }

        SharedPreferences levelPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        studyRepeatLevel = levelPrefs.getInt("key_studyRepeatLevel", 3);
        wordExpLevel = levelPrefs.getInt("key_wordExpLevel", 0);
        // The effect sound does not loop, so each start plays it once.
        effectPlayer = MediaPlayer.create(this, R.raw.dictation_effect);
        effectPlayer.setLooping(false);

        findViewById(R.id.reader_setting).setOnClickListener(this);
        countdownPanel = (RelativeLayout) findViewById(R.id.countdown_layout);
        countdownLabel = (TextView) findViewById(R.id.countdown_text);
        countdownPanel.setVisibility(View.GONE);
        loopArticle = prefs.getBoolean("key_loop_play_article", false);

        final ImageButton previousButton = (ImageButton) findViewById(R.id.reader_previous);
        previousButton.setOnClickListener(this);
        // Long presses go to their own listeners, separate from the segment steps that short
        // clicks perform.
        previousButton.setOnLongClickListener(new ReaderPrevLongClickListener(this));
        findViewById(R.id.reader_dictation).setOnClickListener(this);
        findViewById(R.id.reader_close).setOnClickListener(this);
        final ImageButton nextButton = (ImageButton) findViewById(R.id.reader_next);
        nextButton.setOnClickListener(this);
        nextButton.setOnLongClickListener(new ReaderNextLongClickListener(this));

        playButton = (ImageButton) findViewById(R.id.reader_play);
        contentLayout = findViewById(R.id.reader_content);
        playButton.setOnClickListener(this);

        int translateCount = prefs.getInt("key_article_translate_totalcount", 0);
        // key_media_show is switched on only when the helper has not been shown yet and the user
        // is VIP or has fewer than 30 translations. The first branch changes nothing.
        if (!vipPurchased && translateCount >= 30) {
            vipPurchased = false;
        } else if (prefs.getBoolean("key_need_show_reader_helper", true)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putBoolean("key_media_show", true).commit();
        }

        findViewById(R.id.reader_more).setOnClickListener(this);
        loopButton = (Button) findViewById(R.id.reader_loop);
        findViewById(R.id.reader_share).setOnClickListener(this);
        loopButton.setOnClickListener(this);
        // Restores the loop button's selected state and label from the saved preference.
        loopButton.setSelected(loopArticle);
        updateButtonLabel(loopButton, getString(R.string.loop_off), getString(R.string.loop_on));

        progressSeekBar = (SeekBar) findViewById(R.id.reader_seekbar);
        progressSeekBar.setThumbOffset(0);
        progressSeekBar.setOnSeekBarChangeListener(new ReaderSeekBarListener(this));
        countdownPanel.setOnClickListener(new ReaderHideCountdownListener(this));

        elapsedLabel = (TextView) findViewById(R.id.reader_elapsed_time);
        totalLabel = (TextView) findViewById(R.id.reader_total_time);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
        uiHandler = new Handler();
        captureImageView = new ImageView(this);
        captureBorderView = new ImageView(this);

        final Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("articleId");
            autoPlay = intent.getBooleanExtra("auto", false);
            try {
                // On failure, article and channel stay null and the exception is only printed.
                article = ProviderDao.getArticle(getContentResolver(), articleId);
                channel = ProviderDao.getChannel(getContentResolver(), article.channel_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            channelPicture = intent.getStringExtra("channelPicture");
            localResource = "Y".equals(intent.getStringExtra("localResource"));
        }

        // Without an article id the reader finishes at once, leaving the page, the panels and the
        // phone listener unset.
        if (articleId == null) {
            finish();
        } else {
            // loadArticle runs before the panels below are looked up. translationPanelShown is
            // still false then, so it never reaches hideTranslationPanel.
            loadArticle(articleId);
            translationPanel = (RelativeLayout) findViewById(R.id.word_panel);
            bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
            wordLabel = (TextView) findViewById(R.id.word_text);
            panelCloseButton = (ImageButton) findViewById(R.id.word_panel_close);
            favoriteButton = (ImageButton) findViewById(R.id.add_word_button);
            favoriteButton.setOnClickListener(this);

            webView = (WebView) findViewById(R.id.reader_webview);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            // Cached page resources are used before the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setJavaScriptEnabled(true);
            // showTapCapture copies the magnified strip from this drawing cache.
            webView.setDrawingCacheEnabled(true);
            // The page calls back through this object to deliver its time ranges.
            webView.addJavascriptInterface(new ReaderTimeRangeJsInterface(this), "timeRangeHander");

            refreshTimer = new Timer();
            // Runs every 600 ms after a first wait of 600 ms; onDestroy cancels the timer.
            refreshTimer.scheduleAtFixedRate(new ReaderRefreshTask(this), 600L, 600L);
            webView.setWebChromeClient(new ReaderWebChromeClient(this));
            webView.setWebViewClient(new ReaderWebViewClient(this));
            webView.setOnLongClickListener(new ReaderLongClickListener(this));
            webView.setHapticFeedbackEnabled(false);
            panelCloseButton.setOnClickListener(new WordPanelCloseListener(this));
            translationPanel.setOnClickListener(new ReaderDictClickListener(this));
            wordLabel.setOnClickListener(new ReaderSpeechClickListener(this));
            gestureDetector = new GestureDetector(this, new ReaderGestureListener(this));
            webView.setOnTouchListener(new ReaderTouchListener(this));

            // The helper image appears on the first opening only, because the flag is cleared as
            // soon as it is shown. loadArticle, which ran above while the flag was still set,
            // showed no loading dialog.
            if (prefs.getBoolean("key_need_show_reader_helper", true)) {
                final ImageView helperView = (ImageView) findViewById(R.id.reader_helper_image);
                helperView.setBackgroundResource(R.drawable.reader_helper);
                helperView.setOnClickListener(new ReaderRemoveViewListener(this, helperView));
                prefs.edit().putBoolean("key_need_show_reader_helper", false).commit();
            }

            // Follows call state so playback can pause for calls; onDestroy stops listening.
            phoneStateListener = new ReaderPhoneStateListener(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Level 0 refreshes both the page's translation display and the per-line translations; level 1
     * refreshes only the display. Level 2 leaves the switch with break, so it runs showLyricsTrans
     * and then both steps after the switch. Any other level also runs both. Nothing happens while
     * article is null.
     */
    void refreshTranslations(int level) {
        if (article != null) {
            switch (level) {
                case 0:
                    updateTranslationView();
                    showLyricsTrans();
                    return;
                case 1:
                    updateTranslationView();
                    return;
                case 2:
                    showLyricsTrans();
                    break;
                default:
                    break;
            }
            updateTranslationView();
            showLyricsTrans();
        }
    }

    /**
     * Reloads the article's translation row and tells the page what to show. With key_media_show
     * off, an app language of zh hides pinyin and other languages hide translations. With it on,
     * zh shows pinyin only to VIP users. Other languages show the translation text to VIP users
     * whose row state is not "0", hide it when the state is "0", and send 'buy' to non-VIP users.
     * Errors, including a null article, are printed and ignored.
     */
    private void updateTranslationView() {
        try {
            mediaTrans = ProviderDao.getTranslation(this.getContentResolver(), article.uuid);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean showTrans = prefs.getBoolean("key_media_show", false);
            if (showTrans) {
                if ("zh".equals(getString(R.string.app_language))) {
                    if (vipPurchased) {
                        webView.loadUrl("javascript:CIKUReader.displayPinyin();");
                    } else {
                        webView.loadUrl("javascript:CIKUReader.hidePinyin() ;");
                    }
                } else {
                    if (mediaTrans != null && vipPurchased) {
                        if ("0".equals(mediaTrans.state)) {
                            webView.loadUrl("javascript: CIKUReader.hidetrans();");
                        } else {
                            String body = mediaTrans.lrc;
                            final String str2 = escapeTransForJs(body);
                            webView.loadUrl("javascript:CIKUReader.showtrans('" + str2 + "');");
                        }
                    }

                    if (!vipPurchased) {
                        webView.loadUrl("javascript:CIKUReader.showtrans('buy');");
                    }
                }
            } else {
                if (!"zh".equals(getString(R.string.app_language))) {
                    webView.loadUrl("javascript: CIKUReader.hidetrans();");
                } else {
                    webView.loadUrl("javascript: CIKUReader.hidePinyin();");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the translation lines to the page with an explanation index. The index is 0 when
     * wordExpLevel is 0 or 4, or when the user is not VIP. Otherwise the level is sent, with
     * 'init':true on the first call after loadArticle reset translationInitialized. Nothing is
     * sent until updateTranslationView has loaded mediaTrans.
     */
    private void showLyricsTrans() {
        try {
            if (mediaTrans != null) {
                final String str = escapeTransForJs(mediaTrans.lrc);
                if (wordExpLevel == 0 || !EudicApplication.isVip()) {
                    webView.loadUrl("javascript:CIKUReader.showtrans('" + str + "',{'index':0});");
                } else {
                    if (wordExpLevel == 4) {
                        webView.loadUrl("javascript:CIKUReader.showtrans('" + str + "',{'index':0});");
                    } else if (!translationInitialized) {
                        webView.loadUrl("javascript:CIKUReader.showtrans('" + str + "',{'index':" + wordExpLevel + ",'init':true});");
                        translationInitialized = true;
                    } else {
                        webView.loadUrl("javascript:CIKUReader.showtrans('" + str + "',{'index':" + wordExpLevel + "});");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeTransForJs(final String text) {
        final StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("<br />");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                    sb.append("\\u0025");
                    break;
                case 0x2028:
                    sb.append("\\u2028");
                    break;
                case 0x2029:
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    // Lets the content view settle after a vertical drag, depending on the drag direction.
    void finishContentScroll(int offset) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        topMargin = layoutParams.topMargin;
        // In mode 2, a drag of more than 57 pixels upwards animates from the visible remainder
        // (height plus topMargin) to 60, and ReaderSlideResetListener handles the end. A shorter
        // drag snaps back to margin 0 at once. Example: height 800 and topMargin -100 animate from
        // 700.
        if (scrollMode == 2) {
            if (-topMargin > 57) {
                slideInAnim = new TranslateAnimation(0.0F, 0.0F, contentLayout.getHeight() + topMargin, 60.0F);
                slideInAnim.setDuration(400L);
                slideInAnim.setFillAfter(false);
                slideInAnim.setAnimationListener(new ReaderSlideResetListener(this));
                contentLayout.setAnimation(slideInAnim);
            } else {
                contentLayout.clearAnimation();
                layoutParams.topMargin = 0;
                contentLayout.requestLayout();
            }
        } else if (scrollMode == 1) {
            // Mode 1 slides the content from the drag offset up by its full height.
            // ReaderSlideHideListener receives the layout params to finish the hide.
            slideOutAnim = new TranslateAnimation(0.0F, 0.0F, offset, -contentLayout.getHeight());
            slideOutAnim.setDuration(300L);
            slideOutAnim.setFillAfter(false);
            contentLayout.setAnimation(slideOutAnim);
            slideOutAnim.setAnimationListener(new ReaderSlideHideListener(this, layoutParams));
        }
    }

    /**
     * Maps a playback time to its segment with MediaUtility.findSegment. The page is repainted
     * only when the segment changed and no jump has set ignoreHighlight. currentRange is updated
     * in dictation mode too, where nothing is highlighted.
     */
    void highlightTimeRange(int time) {
        final String segment = MediaUtility.findSegment(time, timeRanges);
        if (!segment.equalsIgnoreCase(currentRange) && !ignoreHighlight) {
            if (!isDictationMode()) {
                highlightText(segment);
            }
            currentRange = segment;
        }
    }

    /**
     * Sends nothing in dictation mode. highlightTimeRange and every segment jump pass through
     * here.
     */
    void highlightText(final String range) {
        if (!isDictationMode()) {
            webView.loadUrl("javascript: CIKUReader.highlight('" + range + "')");
        }
    }

    /**
     * Switches between normal and dictation listening at the segment under the seek bar position.
     * Entering dictation computes nextPosition, the start of the following segment, and tells the
     * page the index, a total of 3 plays, and play 1 of that segment. Leaving dictation
     * re-highlights the segment when the bar is past 0. The dictation button's branch in onClick
     * performs the same steps.
     */
    private void toggleDictation() {
        final Button btn = (Button) findViewById(R.id.reader_dictation);
        playPosition = MediaUtility.findSegmentIndex(progressSeekBar.getProgress(), timeRanges);
        currentRange = MediaUtility.findSegment(progressSeekBar.getProgress(), timeRanges);

        if ("dictation".equals(listenType)) {
            btn.setSelected(false);
            listenType = "normal";
            webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'normal', {'index':" + playPosition + "})");
            if (progressSeekBar.getProgress() > 0) {
                highlightText(currentRange);
            }
        } else {
            btn.setSelected(true);
            nextPosition = MediaUtility.getSegmentTime(Math.max(0, playPosition + 1), timeRanges);
            listenType = "dictation";
            webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'dictation', {'index':" + playPosition + "})");
            webView.loadUrl("javascript: CIKUReader.setTotalTimes(3)");
            webView.loadUrl("javascript: CIKUReader.setPlayTimes(" + playPosition + "," + 1 + ")");
        }

        updateButtonLabel(btn, getString(R.string.dictation_off), getString(R.string.dictation_on));
    }

    final boolean isDictationMode() {
        return "dictation".equals(listenType);
    }

    /**
     * key_tapCaptureMode true maps to the page's 'hold' capture type, and false maps to 'tap'.
     */
    final void updateCaptureType() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean tapCapture = prefs.getBoolean("key_tapCaptureMode", true);
        if (tapCapture) {
            webView.loadUrl("javascript: CIKUReader.setModule('captureType', 'hold')");
        } else {
            webView.loadUrl("javascript: CIKUReader.setModule('captureType', 'tap')");
        }
    }

    /**
     * The page has loaded: the WebView is shown, and the next tap capture copies the new page.
     */
    final void showWebView() {
        webView.setVisibility(View.VISIBLE);
        captureDirty = true;
    }

    final void setKeepScreenOn() {
        webView.setKeepScreenOn(true);
    }

    /**
     * Starts ArticleLoadTask for the id and cancels any load already running. Loading is allowed
     * when a user id is set or when key_download_article_count is at most 10; otherwise the login
     * screen opens and the reader finishes. Before loading, it closes the word panel, shows the
     * loading dialog once the helper image has been shown, and resets the content scroll.
     */
    private void loadArticle(final String articleId) {
        translationInitialized = false;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final int articleCount = prefs.getInt("key_download_article_count", 0);
        final String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
        // && binds before ||, so either a non-empty user id or a count of 10 or less is enough.
        // Example: no user with a count of 11 goes to login.
        if ((null != userId) && (0 != userId.length()) || (articleCount <= 10)) {
            if (articleLoadTask != null) {
                articleLoadTask.cancel(true);
            }

            if (translationPanelShown) {
                hideTranslationPanel();
            }

            if (!prefs.getBoolean("key_need_show_reader_helper", true)) {
                showProgressDialog();
            }

            resetScroll();

            articleLoadTask = new ArticleLoadTask(this, (byte) 0);
            // From Honeycomb on, the task goes to the thread pool, so it does not queue behind
            // other AsyncTasks on the serial executor.
            if (AppUtils.hasHoneycomb()) {
                articleLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{articleId});
            } else {
                articleLoadTask.execute(new String[]{articleId});
            }
        } else {
            Toast.makeText(this, getString(R.string.login_required), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping first also cancels the notification and the position timer together with the
        // player.
        stopPlayback();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Without an article id onCreate finished before it made the listener.
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (articleLoadTask != null) {
            articleLoadTask.cancel(true);
        }

        if (mediaServiceBound) {
            AppUtils.unbindMediaService(this);
        }

        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        // The timers' threads would keep polling and hold this activity; after a player error
        // stopPlayback leaves the position timer to this.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        // Errors from the static effect player are printed and do not interrupt the rest of the
        // teardown.
        try {
            if (effectPlayer != null) {
                effectPlayer.stop();
                effectPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterScreenReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(screenReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(translationUpdateReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(controlReceiver);

        // Below KitKat the page is replaced with a blank one before the activity is destroyed.
        if (webView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("about:blank");
        }
        super.onDestroy();
    }

    /**
     * Restores the notification and playback, takes a dim-screen wake lock, and reapplies settings
     * when openReaderSettings set settingsChanged. super.onResume runs last.
     */
    @Override
    protected void onResume() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            showMediaNotification();
        }

        try {
            // A reader that was left while playing (playState 2) continues from the current
            // position.
            if (playState == 2) {
                resumePlayback(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    getClass().getCanonicalName());
            wakeLock.acquire();
        }

        if (!screenOn) {
            System.out.println("SCREEN TURNED ON");
        }

        if (settingsChanged) {
            try {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                studyRepeatLevel = prefs.getInt("key_studyRepeatLevel", 3);
                // Theme index 0, 1 and 2 map to default, night and sepia. Any other index sends
                // the text null to the page.
                int themeIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("key_theme", 0);
                String theme = null;
                switch (themeIndex) {
                    case 0:
                        theme = "default";
                        break;
                    case 1:
                        theme = "night";
                        break;
                    case 2:
                        theme = "sepia";
                        break;
                    default:
                        break;
                }

                webView.loadUrl("javascript: CIKUReader.changeBackground('" + theme + "')");
                int sleepLevel = prefs.getInt("key_sleepState", 0);
                // Levels 1, 2 and 3 start countdowns of 900, 1800 and 3600 seconds, and level 0
                // only cancels the timer. Nothing changes when the level equals lastSleepState.
                if (sleepLevel != lastSleepState) {
                    switch (sleepLevel) {
                        case 0:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            }
                            break;
                        case 1:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            } else {
                                sleepTimer = new Timer();
                            }
                            startSleepTimer(900);
                            break;
                        case 2:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            } else {
                                sleepTimer = new Timer();
                            }
                            startSleepTimer(1800);
                            break;
                        case 3:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            } else {
                                sleepTimer = new Timer();
                            }
                            startSleepTimer(3600);
                            break;
                        default:
                            break;
                    }

                    lastSleepState = sleepLevel;
                }

                // The default index 3 sends "100".
                int fontSizeIndex = prefs.getInt("key_player_font_size_index", 3);
                if (fontSizeIndex != lastFontSizeIndex) {
                    webView.loadUrl("javascript: CIKUReader.changeFontSize('" + fontSizeValues[fontSizeIndex] + "')");
                }

                // Refreshes the translation display, then resends the lines only when the
                // explanation level changed.
                refreshTranslations(1);

                int newWordExpLevel = prefs.getInt("key_wordExpLevel", 0);
                if (newWordExpLevel != wordExpLevel) {
                    wordExpLevel = newWordExpLevel;
                    refreshTranslations(2);
                }

                updateCaptureType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the block failed, so a failed update is not retried on the next
        // resume.
        settingsChanged = false;

        super.onResume();
    }

    /**
     * Performs the same settings update as the block in onResume, without its playback and wake
     * lock steps.
     */
    private void applySettingsChanges() {
        if (settingsChanged) {
            try {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                studyRepeatLevel = prefs.getInt("key_studyRepeatLevel", 3);
                int themeIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("key_theme", 0);
                String theme = null;
                switch (themeIndex) {
                    case 0:
                        theme = "default";
                        break;
                    case 1:
                        theme = "night";
                        break;
                    case 2:
                        theme = "sepia";
                        break;
                    default:
                        break;
                }

                webView.loadUrl("javascript: CIKUReader.changeBackground('" + theme + "')");
                int sleepLevel = prefs.getInt("key_sleepState", 0);
                if (sleepLevel != lastSleepState) {
                    switch (sleepLevel) {
                        case 0:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            }
                            break;
                        case 1:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            } else {
                                sleepTimer = new Timer();
                            }
                            startSleepTimer(900);
                            break;
                        case 2:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            } else {
                                sleepTimer = new Timer();
                            }
                            startSleepTimer(1800);
                            break;
                        case 3:
                            if (sleepTimer != null) {
                                sleepTimer.cancel();
                            } else {
                                sleepTimer = new Timer();
                            }
                            startSleepTimer(3600);
                            break;
                        default:
                            break;
                    }

                    lastSleepState = sleepLevel;
                }

                int fontSizeIndex = prefs.getInt("key_player_font_size_index", 3);
                if (fontSizeIndex != lastFontSizeIndex) {
                    webView.loadUrl("javascript: CIKUReader.changeFontSize('" + fontSizeValues[fontSizeIndex] + "')");
                }

                refreshTranslations(1);

                int newWordExpLevel = prefs.getInt("key_wordExpLevel", 0);
                if (newWordExpLevel != wordExpLevel) {
                    wordExpLevel = newWordExpLevel;
                    refreshTranslations(2);
                }

                updateCaptureType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        settingsChanged = false;
    }

    // Shows a magnified copy of the page around the tapped point, framed by a border image.
    void showTapCapture(final int x, final int y) {
        int top = 0;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Works only in tap capture mode and only for a new point. Each new point removes the
        // previous magnifier first.
        if (prefs.getBoolean("key_tapCaptureMode", true) && (tapX != x || tapY != y)) {
            tapX = x;
            tapY = y;
            hideTapCapture();
            captureShown = true;

            // The page copy is rebuilt only when it is marked stale, because building the cache
            // redraws the whole WebView.
            if (captureDirty) {
                captureDirty = false;
                webView.destroyDrawingCache();
                webView.buildDrawingCache();
            }

            final Bitmap bmp = webView.getDrawingCache();
            if (x >= 0 && y >= 0) {
                final int width = bmp.getWidth();
                final int height = bmp.getHeight();
                // The source strip is 199 by 44, spanning 100 to the left of the tap and 22 above
                // and below it, raised by 5. Example: x 300 and y 400 on a page 720 wide copy from
                // (200, 373) at 199 by 44.
                int left = x - 100;
                int right = x + 100;
                int captureWidth = 199;
                int captureHeight = 44;
                boolean leftClip;
                // At the left edge the strip starts at 0 and narrows to x + 99. Example: x 50
                // gives a width of 149.
                if (left < 0) {
                    captureWidth = x + 99;
                    left = 0;
                    leftClip = true;
                } else {
                    leftClip = false;
                }

                boolean rightClip;
                // At the right edge the width shrinks by the amount right passes the page width.
                // Example: x 680 on 720 gives right 780 and width 199 - 780 + 720 = 139.
                if (right > width) {
                    rightClip = true;
                    captureWidth = 199 - right + width;
                } else {
                    rightClip = false;
                }

                int upper = y - 22 - 5;
                int lower = y + 22 - 5;
                // At the top edge the height shrinks and top stays 0. Example: y 10 gives upper
                // -17 and height 27.
                if (upper < 0) {
                    captureHeight = upper + 22 + 22;
                } else {
                    top = upper;
                }

                if (lower > height) {
                    captureHeight = 44 - lower + height;
                }

                // Copies only when the strip is non-empty and lies inside the bitmap; otherwise
                // the magnifier stays hidden.
                if (captureWidth > 0 && captureHeight > 0 && left + captureWidth <= width && top + captureHeight <= height) {
                    final Bitmap captureBitmap = Bitmap.createBitmap(bmp, left, top, captureWidth, captureHeight);
                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int) (captureWidth * 299.0 / 199.0), 66);
                    captureImageView.setImageBitmap(captureBitmap);
                    if (rightClip) {
                        params.rightMargin = width + 12 - x - 162 + 18;
                    }
                    // Example for x 300 and y 400: the image gets leftMargin 132 and topMargin
                    // 255, and the frame gets 120 and 246. With a left clip the image's leftMargin
                    // is -x/2 - 18 instead, so x 50 gives -43.
                    params.leftMargin = leftClip ? (int) (-0.5 * x) - 18 : x - 162 + 12 - 18;
                    params.topMargin = y - 52 + 9 - 102;
                    captureImageView.setLayoutParams(params);
                    captureContainer.addView(captureImageView);

                    // The frame bitmap is decoded again for each new tap.
                    final Bitmap borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magnifier_frame);
                    captureBorderView.setImageBitmap(borderBitmap);
                    final RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(323, 104);
                    if (rightClip) {
                        borderParams.rightMargin = width + 12 - x - 162 + 18;
                    }
                    borderParams.leftMargin = x - 162 - 18;
                    borderParams.topMargin = y - 52 - 102;
                    captureBorderView.setLayoutParams(borderParams);
                    captureContainer.addView(captureBorderView);
                } else {
                    hideTapCapture();
                }
            } else {
                hideTapCapture();
            }
        }
    }

    /**
     * Runs before each new capture, so the same two ImageViews can be added again without still
     * having a parent.
     */
    final void hideTapCapture() {
        captureShown = false;
        if (captureImageView != null) {
            captureContainer.removeView(captureImageView);
        }
        if (captureBorderView != null) {
            captureContainer.removeView(captureBorderView);
        }
    }

    /**
     * Runs every 600 ms on ReaderRefreshTask's timer thread and touches no view: it marks the
     * WebView copy stale, so the next tap capture shows the page as it is now.
     */
    static void markCaptureDirty(ReaderActivity reader) {
        reader.captureDirty = true;
    }

    /**
     * Moves dictation to the start of segment playPosition, counting a negative index as 0, pauses
     * the player and plays the effect sound. effectSeekPending and seekHandler's message 1, sent 2
     * s later, mark the wait, and pausePlayback can cancel both.
     */
    void seekToPlayPosition() {
        int seekTo = MediaUtility.getSegmentTime(Math.max(0, playPosition), timeRanges);
        mediaPlayer.seekTo(seekTo);

        effectSeekPending = true;
        mediaPlayer.pause();
        if (effectPlayer != null) {
            effectPlayer.seekTo(0);
            effectPlayer.start();
        }
        seekHandler.sendEmptyMessageDelayed(1, 2000L);
    }

    /**
     * Dictation moved to another segment, so its plays are counted from the first again.
     */
    static void resetRepeatCount(ReaderActivity reader) {
        reader.repeatCount = 0;
    }

    /**
     * Rewinds the static effect player to 0 and starts it, if it exists.
     */
    private static void restartEffect() {
        if (effectPlayer != null) {
            effectPlayer.seekTo(0);
            effectPlayer.start();
        }
    }

    static void pauseEffect() {
        if (effectPlayer != null) {
            effectPlayer.pause();
        }
    }

    /**
     * Formats the position within the current hour as two-digit minutes and seconds; hours are
     * dropped. Example: 65,000 ms gives 01:05, and 3,725,000 ms (1 h 2 min 5 s) gives 02:05.
     */
    static String formatDuration(long millis) {
        StringBuilder timeBuilder = new StringBuilder();
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
        timeBuilder.append(String.format("%02d", minutes));
        timeBuilder.append(":");
        timeBuilder.append(String.format("%02d", seconds));
        return timeBuilder.toString();
    }

    /**
     * Builds the player and its listeners on first use only; later calls reuse them. The source is
     * the downloaded file when MediaFiles has one for the article; otherwise it is an HTTP stream,
     * announced with a toast. preparing is set before prepareAsync so that resumePlayback waits
     * for ReaderPreparedListener. An exception from prepareAsync is dropped and leaves preparing
     * set.
     */
    final void preparePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnErrorListener(new ReaderMediaErrorListener(this));
            mediaPlayer.setOnCompletionListener(new ReaderMediaCompletionListener(this));
            mediaPlayer.setOnBufferingUpdateListener(new ReaderBufferingListener(this));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnSeekCompleteListener(new ReaderSeekCompleteListener(this));
            mediaPlayer.setOnPreparedListener(new ReaderPreparedListener(this));
        }

        try {
            if (MediaFiles.hasAudioFile(articleId)) {
                final File file = MediaFiles.toFile(MediaFiles.getAudioPath(articleId));
                mediaPlayer.setDataSource(file.getPath());
            } else {
                Toast.makeText(this.getApplicationContext(), getString(R.string.streaming_online), Toast.LENGTH_SHORT).show();
                final String url = String.format("http://api.dictionary.example/api/v3/media/mp3/%s", articleId);
                mediaPlayer.setDataSource(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    /**
     * The player is prepared, or was released while preparing: resumePlayback plays at once again
     * instead of waiting with the loading dialog.
     */
    final void finishPreparing() {
        preparing = false;
        playWhenPrepared = false;
    }

    /**
     * A phone call came while the player prepares: the start waiting for onPrepared is dropped
     * and the loading dialog closed. The call's end resumes playback.
     */
    final void cancelPreparing() {
        playWhenPrepared = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * After a player error the player is released, so the next play prepares a new one through
     * preparePlayer; the seek bar stays disabled until it is prepared.
     */
    final void releasePlayer() {
        preparing = false;
        playWhenPrepared = false;
        progressSeekBar.setEnabled(false);
        if (progressTracker != null) {
            progressTracker.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Starts playback and records the open. It rereads the article, adds 1 to open_count, and
     * marks the article read with the current time as cache_time. Without a player it prepares one
     * and hands over to resumePlayback, which waits for preparation. A new ReaderProgressUpdater
     * thread starts after a 200 ms sleep on the calling thread; the notification, the 500 ms
     * position timer and playState 2 follow.
     */
    final void startPlayback() {
        try {
            playButton.setImageResource(R.drawable.btn_pause);
            article = ProviderDao.getArticle(getContentResolver(), articleId);
            final ContentResolver contentResolver = getContentResolver();

            final ContentValues contentValues = new ContentValues();
            contentValues.put("open_count", article.open_count + 1);
            contentResolver.update(ArticleContract.buildArticleUri(article.uuid), contentValues, null, null);

            final ContentValues readValues = new ContentValues();
            readValues.put("art_isread", 1);
            readValues.put("cache_time", Long.valueOf(System.currentTimeMillis()));
            contentResolver.update(ArticleContract.buildArticleUri(article.uuid), readValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        articleOpened = true;
        // The previous tracker is stopped before a new one is created, so only one thread follows
        // the position.
        if (progressTracker != null) {
            progressTracker.stop();
        }
        // Without a player the seek waits: ReaderPreparedListener runs this again once prepared.
        if (isDictationMode() && mediaPlayer != null) {
            mediaPlayer.seekTo(MediaUtility.getSegmentTime(Math.max(0, playPosition), timeRanges));
        }
        progressTracker = new ReaderProgressUpdater(this, (byte) 0);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            preparePlayer();
            resumePlayback(-1);
        }

        try {
            Thread.sleep(200L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Thread(progressTracker).start();

        showMediaNotification();
        startProgressTimer();
        playState = 2;
    }

    /**
     * offset -1 continues from the current position. 0 or more seeks there and starts playback if
     * the player is not playing. While the player is preparing, only the loading dialog is shown,
     * with playWhenPrepared set, and prepareAsync is called again when needPrepare is set.
     */
    final void resumePlayback(final int offset) {
        try {
            pendingSeekPos = offset;
            try {
                if (preparing) {
                    playWhenPrepared = true;
                    showProgressDialog();
                    if (needPrepare) {
                        mediaPlayer.prepareAsync();
                        needPrepare = false;
                    }
                } else {
                    // A seek to an offset starts playback only when the player is idle; a playing
                    // player just jumps.
                    if (offset >= 0) {
                        mediaPlayer.seekTo(offset);
                        if (!mediaPlayer.isPlaying()) {
                            startPlayback();
                        }
                    } else {
                        startPlayback();
                    }
                    playState = 2;
                    startProgressTimer();
                    showMediaNotification();
                }
            } catch (IllegalStateException e) {
                if (!MediaFiles.isNetworkAvailable(getApplicationContext())) {
                    throw new Exception("no network");
                }
            }
            playButton.setImageResource(R.drawable.btn_pause);
            // On Wi-Fi the audio is downloaded so later plays use the local file (see
            // preparePlayer). This is skipped when the file exists or the task already holds this
            // article. An AsyncTask runs only once, so another article gets a new task.
            if (MediaFiles.isWifiConnected(this)) {
                if (downloadTask == null || !articleId.equals(downloadTask.articleId)) {
                    downloadTask = new ArticleAudioDownloadTask(this, (byte) 0);
                }
                if (!MediaFiles.hasAudioFile(articleId) && !articleId.equals(downloadTask.articleId)) {
                    if (AppUtils.hasHoneycomb()) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{articleId});
                    } else {
                        downloadTask.execute(new String[]{articleId});
                    }
                }
            }
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this.getApplicationContext(), getString(R.string.play_failed), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Handles two cases. A playing player pauses and its position timer stops. In dictation with
     * the effect wait pending, the delayed message 1 is removed instead, so seekHandler never
     * receives it. Both cases leave playState 1 and show the play icon.
     */
    final void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                    progressTimer.cancel();
                    progressTimer = null;
                    playButton.setImageResource(R.drawable.btn_play);
                    playState = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isDictationMode() && effectSeekPending) {
                seekHandler.removeMessages(1);
                progressTimer.cancel();
                progressTimer = null;
                playButton.setImageResource(R.drawable.btn_play);
                playState = 1;
                effectSeekPending = false;
            }
        }
    }

    /**
     * Stops, resets and drops the player, so the next start prepares a new one. It also clears
     * currentRange and cancels notification 1 and the position timer. The play icon and playState
     * 0 are set even when there is no player.
     */
    final void stopPlayback() {
        try {
            if (progressTracker != null) {
                progressTracker.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                currentRange = "";
                notificationManager.cancel(1);
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                mediaPlayer = null;
            }
            playButton.setImageResource(R.drawable.btn_play);
            playState = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running position timer with a new one that runs ReaderPositionTask every 500 ms
     * after 500 ms. Without a player nothing starts.
     */
    private void startProgressTimer() {
        if (mediaPlayer != null) {
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            progressTimer = new Timer();
            progressTimer.schedule(new ReaderPositionTask(this), 500L, 500L);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. An exception from any branch is printed as a click error.
        try {
            final int id = v.getId();
            if (id == R.id.reader_close) {
                // saveListeningProgress writes at most one log row, because it resets
                // listenStartTime.
                saveListeningProgress();

                // The shared ArticleListRefresher refreshes the lists once per opened article.
                if (articleOpened) {
                    ArticleListRefresher.getInstance().refreshAll();
                    articleOpened = false;
                }

                finish();
            } else if (id == R.id.reader_previous) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // The hint toast appears once, because the flag is written false after it is
                // shown.
                if (prefs.getBoolean("key_media_pre_rang", true)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.previous_range_hint), Toast.LENGTH_SHORT).show();
                    prefs.edit().putBoolean("key_media_pre_rang", false).commit();
                }

                // playPosition drops by one and repeatCount resets. nextPosition and the seek
                // target are both the start of segment playPosition + 1. Example: from 5,
                // playPosition becomes 4 and the player seeks to segment 5's start.
                if (isDictationMode()) {
                    if (mediaPlayer != null) {
                        playPosition -= 1;
                        repeatCount = 0;
                        nextPosition = MediaUtility.getSegmentTime(Math.max(0, playPosition + 1), timeRanges);
                        mediaPlayer.seekTo(MediaUtility.getSegmentTime(Math.max(0, playPosition + 1), timeRanges));
                        webView.loadUrl("javascript:  CIKUReader.setPlayTimes(" + playPosition + "," + 1 + ")");
                    }
                } else {
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int current = mediaPlayer.getCurrentPosition();
                            // The seconds already heard in the segment decide the step. Under 3 it
                            // moves to the segment before, and at index 0 it does nothing;
                            // otherwise it restarts the current segment. Example: a segment
                            // starting at 10,000 ms gives 2 s at 12,500 ms and steps back, but 4 s
                            // at 14,000 ms and restarts. When not playing, nothing happens.
                            int parsedTime = MediaUtility.parseTimeMillis(currentRange);
                            long elapsedSeconds = (current - parsedTime) / 1000;
                            if (elapsedSeconds < 3) {
                                for (int i = 0; i < timeRangeArray.length; i++) {
                                    if (currentRange.equals(timeRangeArray[i])) {
                                        currentIndex = i;
                                        break;
                                    }
                                }

                                if (currentIndex != 0) {
                                    currentRange = timeRangeArray[currentIndex - 1];
                                    highlightText(currentRange);
                                    seekTarget = MediaUtility.parseTimeMillis(currentRange);
                                    ignoreHighlight = true;
                                    resumePlayback(seekTarget);
                                }
                            } else {
                                highlightText(currentRange);
                                seekTarget = MediaUtility.parseTimeMillis(currentRange);
                                ignoreHighlight = true;
                                resumePlayback(seekTarget);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (id == R.id.reader_next) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                if (prefs.getBoolean("key_media_next_range", true)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.next_range_hint), Toast.LENGTH_SHORT).show();
                    prefs.edit().putBoolean("key_media_next_range", false).commit();
                }
                // Uses the same three-second rule as previous, but forwards, and resumes playback
                // when nothing is playing.
                playNext();
            } else if (id == R.id.reader_loop) {
                loopArticle = !loopArticle;
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("key_loop_play_article", loopArticle).commit();
                loopButton.setSelected(loopArticle);
                updateButtonLabel(loopButton, getString(R.string.loop_off), getString(R.string.loop_on));
            } else if (id == R.id.reader_play) {
                // While playing, the button pauses. Otherwise it closes the word panel first; then
                // dictation restarts through startPlayback, and normal mode continues through
                // resumePlayback.
                if (playState == 2) {
                    pausePlayback();
                } else {
                    if (translationPanelShown) {
                        hideTranslationPanel();
                    }

                    if (isDictationMode()) {
                        startPlayback();
                    } else {
                        resumePlayback(-1);
                    }
                }
            } else if (id == R.id.reader_more) {
                toggleBottomPanel();
            } else if (id == R.id.reader_share) {
                String text = String.format(getString(R.string.share_format), getString(R.string.app_name),
                        article.title, getString(R.string.share_link));
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
            } else if (id == R.id.reader_dictation) {
                // Repeats toggleDictation's steps inline.
                final Button btn = (Button) findViewById(R.id.reader_dictation);
                playPosition = MediaUtility.findSegmentIndex(progressSeekBar.getProgress(), timeRanges);
                currentRange = MediaUtility.findSegment(progressSeekBar.getProgress(), timeRanges);

                if ("dictation".equals(listenType)) {
                    btn.setSelected(false);
                    listenType = "normal";
                    webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'normal', {'index':" + playPosition + "})");
                    if (progressSeekBar.getProgress() > 0) {
                        highlightText(currentRange);
                    }
                } else {
                    btn.setSelected(true);
                    nextPosition = MediaUtility.getSegmentTime(Math.max(0, playPosition + 1), timeRanges);
                    listenType = "dictation";
                    webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'dictation', {'index':" + playPosition + "})");
                    webView.loadUrl("javascript: CIKUReader.setTotalTimes(3)");
                    webView.loadUrl("javascript: CIKUReader.setPlayTimes(" + playPosition + "," + 1 + ")");
                }

                updateButtonLabel(btn, getString(R.string.dictation_off), getString(R.string.dictation_on));
            } else if (id == R.id.reader_setting) {
                openReaderSettings();
            } else if (id == R.id.add_word_button) {
                try {
                    final DBIndex index = new DBIndex();
                    // getExplanation fills index for the selected word, and the study-list calls
                    // below take that index.
                    AudioPlayer.getInstance().getExplanation(selectedWord, index);
                    // Already in the study list: remove it, otherwise add it
                    final CustomizeListItem rating = CustomizeManager.getInstance().getStudyRating(index);
                    if (rating != null && rating.rating > 0) {
                        if (CustomizeManager.getInstance().removeStudyRate(index)) {
                            Toast.makeText(this, getString(R.string.word_removed), Toast.LENGTH_SHORT)
                                    .show();
                            favoriteButton.setSelected(false);
                        }
                    } else {
                        if (CustomizeManager.getInstance().addToStudyList(index)) {
                            Toast.makeText(this, getString(R.string.word_added), Toast.LENGTH_SHORT)
                                    .show();
                            favoriteButton.setSelected(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            System.err.println("Reader.Click error" + e);
        }
    }

    /**
     * Maps a sleep level to a timer as onResume does: 1, 2 and 3 give 900, 1800 and 3600 seconds,
     * 0 cancels, and other levels do nothing. The level is then stored in lastSleepState.
     */
    private void applySleepState(int sleepLevel) {
        switch (sleepLevel) {
            case 0:
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                }
                break;
            case 1:
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                } else {
                    sleepTimer = new Timer();
                }
                startSleepTimer(900);
                break;
            case 2:
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                } else {
                    sleepTimer = new Timer();
                }
                startSleepTimer(1800);
                break;
            case 3:
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                } else {
                    sleepTimer = new Timer();
                }
                startSleepTimer(3600);
                break;
            default:
                break;
        }

        lastSleepState = sleepLevel;
    }

    /**
     * Stores the delay in seconds in sleepSeconds and starts a fresh timer that runs
     * ReaderSleepTimerTask every second after one second. The old timer is cancelled first, and a
     * new Timer is created because a cancelled Timer cannot be scheduled again.
     */
    private void startSleepTimer(int delay) {
        sleepSeconds = delay;
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        sleepTimer = new Timer();
        ReaderSleepTimerTask task = new ReaderSleepTimerTask(this);
        sleepTimer.schedule(task, 1000L, 1000L);
    }

    /**
     * Sends only the theme mapping: 0 default, 1 night, 2 sepia, and the text null for any other
     * index.
     */
    private void updateTranslationsTheme() {
        int themeIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("key_theme", 0);
        String theme = null;
        switch (themeIndex) {
            case 0:
                theme = "default";
                break;
            case 1:
                theme = "night";
                break;
            case 2:
                theme = "sepia";
                break;
            default:
                break;
        }

        webView.loadUrl("javascript: CIKUReader.changeBackground('" + theme + "')");
    }

    /**
     * settingsChanged is set before the settings screen starts, so onResume reapplies everything
     * when the reader returns. The translation state goes along as a number when it parses; a
     * non-numeric state is printed and left out. settingsOpening guards only during this call,
     * because startActivity returns at once.
     */
    private void openReaderSettings() {
        if (!settingsOpening) {
            settingsOpening = true;
            settingsChanged = true;
            Intent settingsIntent = new Intent(this, ReaderSettingActivity.class);
            try {
                if (mediaTrans != null) {
                    settingsIntent.putExtra("key_transState", Integer.parseInt(mediaTrans.state));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            startActivity(settingsIntent);
            settingsOpening = false;
        }
    }

    /**
     * Requests a layout only when the top margin was not already 0.
     */
    private void resetScroll() {
        scrollOffset = 0.0F;
        final ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        if (margin.topMargin != 0) {
            margin.topMargin = 0;
            contentLayout.requestLayout();
        }
    }

    /**
     * Tells the page about the new orientation by firing a document orientationchange event 300 ms
     * later from inside the page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (webView == null) {
                finish();
            }
            webView.loadUrl("javascript:setTimeout(function(){var e = document.createEvent('Events'); e.initEvent('orientationchange', true, false); document.dispatchEvent(e);},300)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the wake lock taken in onResume and nulls the field, so the next onResume takes a
     * new lock.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mediaServiceBound) {
            AppUtils.unbindMediaService(this);
        }

        if (screenOn) {
            System.out.println("SCREEN TURNED OFF");
        }

        synchronized (this) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * Posts notification 1 for the reader. VIP users get a custom layout with play, next and
     * previous buttons. If building it throws, or for non-VIP users, a plain ongoing notification
     * with the app and channel names is posted instead. Tapping either one reopens the reader with
     * the article, channel and local-resource extras that onCreate reads.
     */
    private void showMediaNotification() {
        if (EudicApplication.isVip()) {
            try {
                NotificationManager manager = (NotificationManager) this
                        .getSystemService(NOTIFICATION_SERVICE);

                notification = new Notification(R.drawable.notification_player_icon, null,
                        System.currentTimeMillis());

                RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification_player);
                view.setTextViewText(R.id.notification_title, article.title);
                // The icon follows playState: pause while playing (2), play otherwise.
                view.setImageViewResource(R.id.notification_play, playState == 2 ? R.drawable.btn_pause
                        : R.drawable.btn_play);

                Intent i = new Intent(this,
                        ReaderActivity.class);
                i.setComponent(this.getComponentName());

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("channelId", channel.channel_id);
                i.putExtra("uuid", article.author_id);
                i.putExtra("articleId", article.uuid);
                i.putExtra("channelName", channel.name);
                i.putExtra("channelPicture", channelPicture);
                i.putExtra("localResource", localResource ? "Y" : "N");
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

                notification.contentView = view;
                notification.contentIntent = contentIntent;

                // FLAG_NO_CLEAR keeps the notification when notifications are cleared;
                // stopPlayback cancels id 1.
                notification.flags |= Notification.FLAG_NO_CLEAR;

                Intent playIntent = new Intent(this,
                        ReaderActivity$NotificationControlCenterButtonListener.class);
                playIntent.putExtra(READER_ACTION, READER_START_ACTION);
                // Request codes 3, 1 and 2 keep the three broadcasts apart. Intents that differ
                // only in extras would otherwise map to one PendingIntent and share a single
                // extra.
                PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 3,
                        playIntent, 0);

                view.setOnClickPendingIntent(R.id.notification_play, playPendingIntent);

                Intent nextIntent = new Intent(this,
                        ReaderActivity$NotificationControlCenterButtonListener.class);
                nextIntent.putExtra(READER_ACTION, READER_NEXT_ACTION);
                PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 1,
                        nextIntent, 0);

                view.setOnClickPendingIntent(R.id.notification_next, nextPendingIntent);

                Intent previousIntent = new Intent(this,
                        ReaderActivity$NotificationControlCenterButtonListener.class);
                previousIntent.putExtra(READER_ACTION, READER_PRE_ACTION);
                PendingIntent previousPendingIntent = PendingIntent.getBroadcast(this, 2,
                        previousIntent, 0);

                view.setOnClickPendingIntent(R.id.notification_previous, previousPendingIntent);

                manager.notify(1, notification);
                return;
            } catch (Exception e) {
            }
        }

        CharSequence title = article.title;
        Notification n = new Notification(R.drawable.notification_icon,
                getString(R.string.notification_ticker),
                System.currentTimeMillis());

        n.defaults = Notification.DEFAULT_LIGHTS;
        // The plain version is ongoing, so the user cannot dismiss it either.
        n.flags = Notification.FLAG_ONGOING_EVENT;

        Intent i = new Intent();
        i.setComponent(this.getComponentName());

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("channelId", channel.channel_id);
        i.putExtra("uuid", article.author_id);
        i.putExtra("articleId", article.uuid);
        i.putExtra("channelName", channel.name);
        i.putExtra("channelPicture", channelPicture);
        i.putExtra("localResource", localResource ? "Y" : "N");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

        n.setLatestEventInfo(this, getString(R.string.app_name) + "  "
                + channel.name, title, contentIntent);
        notificationManager.notify(1, n);
    }

    /**
     * Posts only the plain ongoing notification that showMediaNotification falls back to.
     */
    private void showLegacyNotification() {
        CharSequence title = article.title;
        Notification n = new Notification(R.drawable.notification_icon,
                getString(R.string.notification_ticker),
                System.currentTimeMillis());

        n.defaults = Notification.DEFAULT_LIGHTS;
        n.flags = Notification.FLAG_ONGOING_EVENT;

        Intent i = new Intent();
        i.setComponent(this.getComponentName());

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("channelId", channel.channel_id);
        i.putExtra("uuid", article.author_id);
        i.putExtra("articleId", article.uuid);
        i.putExtra("channelName", channel.name);
        i.putExtra("channelPicture", channelPicture);
        i.putExtra("localResource", localResource ? "Y" : "N");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

        n.setLatestEventInfo(this, getString(R.string.app_name) + "  "
                + channel.name, title, contentIntent);
        notificationManager.notify(1, n);
    }

    /**
     * Posts only the custom player notification, with the same request codes 3, 1 and 2 for play,
     * next and previous. Unlike showMediaNotification, it has no VIP check and no fallback.
     */
    private void showRemoteNotification() {
        NotificationManager manager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);

        notification = new Notification(R.drawable.notification_player_icon, null,
                System.currentTimeMillis());

        RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification_player);
        view.setTextViewText(R.id.notification_title, article.title);
        view.setImageViewResource(R.id.notification_play, playState == 2 ? R.drawable.btn_pause
                : R.drawable.btn_play);

        Intent i = new Intent(this,
                ReaderActivity.class);
        i.setComponent(this.getComponentName());

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("channelId", channel.channel_id);
        i.putExtra("uuid", article.author_id);
        i.putExtra("articleId", article.uuid);
        i.putExtra("channelName", channel.name);
        i.putExtra("channelPicture", channelPicture);
        i.putExtra("localResource", localResource ? "Y" : "N");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

        notification.contentView = view;
        notification.contentIntent = contentIntent;

        notification.flags |= Notification.FLAG_NO_CLEAR;

        Intent playIntent = new Intent(this,
                ReaderActivity$NotificationControlCenterButtonListener.class);
        playIntent.putExtra(READER_ACTION, READER_START_ACTION);
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 3,
                playIntent, 0);

        view.setOnClickPendingIntent(R.id.notification_play, playPendingIntent);

        Intent nextIntent = new Intent(this,
                ReaderActivity$NotificationControlCenterButtonListener.class);
        nextIntent.putExtra(READER_ACTION, READER_NEXT_ACTION);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 1,
                nextIntent, 0);

        view.setOnClickPendingIntent(R.id.notification_next, nextPendingIntent);

        Intent previousIntent = new Intent(this,
                ReaderActivity$NotificationControlCenterButtonListener.class);
        previousIntent.putExtra(READER_ACTION, READER_PRE_ACTION);
        PendingIntent previousPendingIntent = PendingIntent.getBroadcast(this, 2,
                previousIntent, 0);

        view.setOnClickPendingIntent(R.id.notification_previous, previousPendingIntent);

        manager.notify(1, notification);
    }

    /**
     * Slides the panel down from above its own height and makes it clickable. With an online
     * dictionary, the preferences decide whether the word is spoken and added to the study list.
     * Outside tap capture mode playback is paused, and resumeAfterPanel records that it was playing
     * so hideTranslationPanel can resume it.
     */
    void showTranslationPanel() {
        final TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, -translationPanel.getHeight(), 0.0F);
        anim.setDuration(300L);
        anim.setFillAfter(true);
        translationPanelShown = true;
        translationPanel.setAnimation(anim);
        if (translationPanel.getVisibility() != View.VISIBLE) {
            translationPanel.setVisibility(View.VISIBLE);
            translationPanel.setClickable(true);
            panelCloseButton.setClickable(true);
        }

        try {
            if (selectedWord != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                if (AudioPlayer.isOnlineDb()) {
                    if (prefs.getBoolean("key_autoSpeak", false)) {
                        SpeechUtil speak = new SpeechUtil(this);
                        speak.tryRead(selectedWord, false);
                    }
                    if (prefs.getBoolean("key_autoAddWordList", false)) {
                        try {
                            final DBIndex index = new DBIndex();
                            AudioPlayer.getInstance().getExplanation(selectedWord, index);
                            final CustomizeListItem rating = CustomizeManager.getInstance().getStudyRating(index);
                            if (rating != null && rating.rating > 0) {
                                return;
                            }
                            if (CustomizeManager.getInstance().addToStudyList(index)) {
                                Toast.makeText(this, getString(R.string.word_added), Toast.LENGTH_SHORT)
                                        .show();
                                favoriteButton.setSelected(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_tapCaptureMode", true)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                resumeAfterPanel = true;
            }

            pausePlayback();
        }
    }

    /**
     * A long press paused playback for the word panel; hideTranslationPanel resumes it.
     */
    final void markWasPlaying() {
        resumeAfterPanel = true;
    }

    /**
     * Slides the panel up and out and makes it unclickable. When showing the panel had paused
     * playback (resumeAfterPanel), it highlights the segment at the player's position and resumes
     * from there. The flag is cleared first, so it resumes once. Errors in that step are dropped.
     */
    final void hideTranslationPanel() {
        translationPanelShown = false;
        final TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -translationPanel.getHeight());
        anim.setDuration(300L);
        anim.setFillAfter(true);
        translationPanel.setAnimation(anim);

        if (translationPanel.getVisibility() == View.VISIBLE) {
            translationPanel.setVisibility(View.GONE);
            translationPanel.setClickable(false);
            panelCloseButton.setClickable(false);
        }

        if (mediaPlayer != null && !mediaPlayer.isPlaying() && resumeAfterPanel) {
            try {
                resumeAfterPanel = false;

                String text = MediaUtility.findSegment(mediaPlayer.getCurrentPosition(), timeRanges);
                highlightText(text);
                currentRange = text;
                resumePlayback(-1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flips bottomPanelShown and slides the panel in from below or out downwards. Hidden means
     * INVISIBLE rather than GONE, so the panel keeps its place in the layout; onBackPressed checks
     * for VISIBLE.
     */
    private void toggleBottomPanel() {
        bottomPanelShown = !bottomPanelShown;
        if (bottomPanelShown) {
            final TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, bottomPanel.getHeight(), 0.0F);
            anim.setDuration(300L);
            anim.setFillAfter(true);
            bottomPanel.setAnimation(anim);
            if (bottomPanel.getVisibility() != View.VISIBLE) {
                bottomPanel.setVisibility(View.VISIBLE);
            }
        } else {
            final TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, bottomPanel.getHeight());
            anim.setDuration(300L);
            anim.setFillAfter(true);
            bottomPanel.setAnimation(anim);
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Back closes things in order: the word panel first, clearing the page highlight, then the
     * bottom panel. Only after that does it leave, once it has cancelled the audio download,
     * stopped the player and saved progress.
     */
    @Override
    public void onBackPressed() {
        if (translationPanelShown) {
            webView.loadUrl("javascript: CIKUReader.highlight()");
            hideTranslationPanel();
        } else if (bottomPanel.getVisibility() == View.VISIBLE) {
            toggleBottomPanel();
        } else {
            try {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                saveListeningProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    /**
     * Shows a single cancelable spinner with ReaderCancelListener, dismissing any older dialog
     * first. Nothing is shown once the activity is finishing, and errors are dropped.
     */
    private void showProgressDialog() {
        try {
            if (!isFinishing()) {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog = null;
                }

                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new ReaderCancelListener(this));
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reloads using the id from previousArticleId, falling back to the current article's uuid.
     */
    public final void loadPreviousArticle() {
        final EudicApplication app = (EudicApplication) getApplication();
        String newId = app.previousArticleId(articleId);
        if (newId == null) {
            newId = article.uuid;
        }

        // Stopping drops the player, so preparePlayer builds a new one for the new article.
        stopPlayback();
        currentArticleId = newId;
        loadArticle(newId);
    }

    /**
     * Same as loadPreviousArticle, but takes the id from nextArticleId.
     */
    public final void loadNextArticle() {
        final EudicApplication app = (EudicApplication) getApplication();
        String uuid = app.nextArticleId(articleId);

        if (uuid == null) {
            uuid = article.uuid;
        }

        stopPlayback();
        currentArticleId = uuid;
        loadArticle(uuid);
    }

    /**
     * Called on ArticleAudioDownloadTask's worker thread once the audio is stored. When it is the
     * audio of the article being read, the seek bar shows it fully loaded, as for a stored file in
     * ReaderPreparedListener.
     */
    static void showAudioDownloaded(ReaderActivity reader) {
        if (MediaFiles.hasAudioFile(reader.articleId)) {
            reader.progressSeekBar.setSecondaryProgress(reader.progressSeekBar.getMax());
        }
    }

    /**
     * Same as loadNextArticle, with the id coming from the callback; null reloads the current
     * article.
     */
    @Override
    public final void onResult(String uuid) {
        if (uuid == null) {
            uuid = article.uuid;
        }

        stopPlayback();
        currentArticleId = uuid;
        loadArticle(uuid);
    }

    /**
     * Writes one play log row per listening session: reading seconds since listenStartTime, the
     * seek bar progress as playduration, and openTime. Example: 90,500 ms since the start gives
     * readduration 90. A session under one second writes no row. When a user id is set, the
     * application is asked to upload logs. listenStartTime is reset, so a second call logs
     * nothing.
     */
    public final void saveListeningProgress() {
        if (article != null) {
            if (listenStartTime != 0L) {
                final long readSeconds = (System.currentTimeMillis() - listenStartTime) / 1000L;
                final long playDuration = progressSeekBar.getProgress();
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (openTime == null) {
                    openTime = new Date();
                }

                if (readSeconds != 0L) {
                    String logBody = String.format("{'key':'play','value':{'id':'%s','playduration':'%s','readduration':'%s',opentime:'%s'}}", article.uuid, playDuration + "", readSeconds + "", format.format(openTime));
                    final ContentResolver contentResolver = getContentResolver();
                    final ContentValues values = new ContentValues();
                    values.put("log_body", logBody);
                    contentResolver.insert(LogContract.CONTENT_URI, values);
                }

                final String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
                if ((null != userId) && !userId.equals("")) {
                    ((EudicApplication) getApplication()).uploadLogsIfMany();
                }
            }
            listenStartTime = 0L;
        }
    }

    /**
     * Shows the panel at 5 and starts ReaderCountdownTickTask every second after one second on a
     * new timer, cancelling any earlier countdown.
     */
    void startCountdown() {
        countdownValue = 5;
        countdownPanel.setVisibility(View.VISIBLE);
        countdownLabel.setText("5" + getString(R.string.countdown_suffix));
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        ReaderCountdownTickTask task = new ReaderCountdownTickTask(this);
        countdownTimer.schedule(task, 1000L, 1000L);
    }

    /**
     * Back saves progress, refreshes the lists once per opened article, finishes and returns
     * false. With key_player_volume_open on, volume down jumps to the next segment and volume up
     * to the previous one. Both return true, so the volume does not change, and nothing moves at
     * the last or first segment. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveListeningProgress();

            if (articleOpened) {
                ArticleListRefresher.getInstance().refreshAll();
                articleOpened = false;
            }

            finish();
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean("key_player_volume_open", false)) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    try {
                        if (mediaPlayer != null || mediaPlayer.isPlaying()) {
                            for (int i = 0; i < timeRangeArray.length; i++) {
                                if (currentRange.equals(timeRangeArray[i])) {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            if (currentIndex != timeRangeArray.length - 1) {
                                currentRange = timeRangeArray[currentIndex + 1];
                                highlightText(currentRange);
                                seekTarget = MediaUtility.parseTimeMillis(currentRange);
                                ignoreHighlight = true;
                                resumePlayback(seekTarget);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    try {
                        if (mediaPlayer != null || mediaPlayer.isPlaying()) {
                            for (int i = 0; i < timeRangeArray.length; i++) {
                                if (currentRange.equals(timeRangeArray[i])) {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            if (currentIndex != 0) {
                                currentRange = timeRangeArray[currentIndex - 1];
                                highlightText(currentRange);
                                seekTarget = MediaUtility.parseTimeMillis(currentRange);
                                ignoreHighlight = true;
                                resumePlayback(seekTarget);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Registers the same screen on and off filter that onCreate uses.
     */
    private void registerScreenReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Called from onDestroy to balance the registration made at the start of onCreate.
     */
    private void unregisterScreenReceiver() {
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
    }

    /**
     * Same lock step as onResume: a new dim-screen lock is taken only while the field is null.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Same release as onPause, without the synchronized block.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Starts SentenceFetchTask for the id, cancelling any running one first. From Honeycomb on, it
     * runs on the thread pool.
     */
    void runLookupTask(final String articleId) {
        if (sentenceFetchTask != null) {
            sentenceFetchTask.cancel(true);
        }

        sentenceFetchTask = new SentenceFetchTask(this, (byte) 0);
        if (AppUtils.hasHoneycomb()) {
            sentenceFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{articleId});
        } else {
            sentenceFetchTask.execute(new String[]{articleId});
        }
    }

    /**
     * Same steps as the previous button's branch in onClick, without the one-time hint.
     */
    private void playPrevious() {
        if (isDictationMode()) {
            if (mediaPlayer != null) {
                playPosition -= 1;
                repeatCount = 0;
                nextPosition = MediaUtility.getSegmentTime(Math.max(0, playPosition + 1), timeRanges);
                mediaPlayer.seekTo(MediaUtility.getSegmentTime(Math.max(0, playPosition + 1), timeRanges));
                webView.loadUrl("javascript:  CIKUReader.setPlayTimes(" + playPosition + "," + 1 + ")");
            }
        } else {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int current = mediaPlayer.getCurrentPosition();
                    int parsedTime = MediaUtility.parseTimeMillis(currentRange);
                    long elapsedSeconds = (current - parsedTime) / 1000;
                    if (elapsedSeconds < 3) {
                        for (int i = 0; i < timeRangeArray.length; i++) {
                            if (currentRange.equals(timeRangeArray[i])) {
                                currentIndex = i;
                                break;
                            }
                        }

                        if (currentIndex != 0) {
                            currentRange = timeRangeArray[currentIndex - 1];
                            highlightText(currentRange);
                            seekTarget = MediaUtility.parseTimeMillis(currentRange);
                            ignoreHighlight = true;
                            resumePlayback(seekTarget);
                        }
                    } else {
                        highlightText(currentRange);
                        seekTarget = MediaUtility.parseTimeMillis(currentRange);
                        ignoreHighlight = true;
                        resumePlayback(seekTarget);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In dictation, playPosition rises by one, repeatCount resets, the player seeks to the new
     * segment's start, and nextPosition becomes the segment after it. Example: from 4 to 5, with
     * nextPosition at segment 6's start. In normal mode while playing, it steps forward under 3 s
     * into a segment (not past the last) and otherwise restarts the current segment. When not
     * playing, it closes the word panel and resumes instead.
     */
    private void playNext() {
        if (isDictationMode()) {
            if (mediaPlayer != null) {
                playPosition += 1;
                repeatCount = 0;
                nextPosition = MediaUtility.getSegmentTime(playPosition + 1, timeRanges);
                mediaPlayer.seekTo(MediaUtility.getSegmentTime(Math.max(0, playPosition), timeRanges));
                webView.loadUrl("javascript:  CIKUReader.setPlayTimes(" + playPosition + "," + 1 + ")");
            }
        } else {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int current = mediaPlayer.getCurrentPosition();
                    int parsedTime = MediaUtility.parseTimeMillis(currentRange);
                    long elapsedSeconds = (current - parsedTime) / 1000;
                    if (elapsedSeconds < 3) {
                        for (int i = 0; i < timeRangeArray.length; i++) {
                            if (currentRange.equals(timeRangeArray[i])) {
                                currentIndex = i;
                                break;
                            }
                        }

                        if (currentIndex != (timeRangeArray.length - 1)) {
                            currentRange = timeRangeArray[currentIndex + 1];
                            highlightText(currentRange);
                            seekTarget = MediaUtility.parseTimeMillis(currentRange);
                            ignoreHighlight = true;
                            resumePlayback(seekTarget);
                        }
                    } else {
                        highlightText(currentRange);
                        seekTarget = MediaUtility.parseTimeMillis(currentRange);
                        ignoreHighlight = true;
                        resumePlayback(seekTarget);
                    }
                } else {
                    if (translationPanelShown) {
                        hideTranslationPanel();
                    }

                    resumePlayback(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A selected button shows the active text in blue (RGB 30, 136, 207); an unselected one shows
     * the inactive text in gray.
     */
    private static void updateButtonLabel(final Button button, final String inactive, final String active) {
        if (button.isSelected()) {
            button.setTextColor(Color.argb(255, 30, 136, 207));
            button.setText(active);
        } else {
            button.setTextColor(Color.GRAY);
            button.setText(inactive);
        }
    }
}

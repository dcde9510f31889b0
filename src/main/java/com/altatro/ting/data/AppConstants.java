package com.altatro.ting.data;

public final class AppConstants {

    /**
     * Both flags are compile-time constants, so code guarded by them is decided at compile time,
     * and flipping one requires every reader to be recompiled.
     */
    public static final boolean enableMockData = false;
    public static final boolean enableDebugLog = false;

    public static final String keyMediaShow = "key_media_show";
    public static final String keyMediaNextRange = "key_media_next_range";
    /**
     * Code matches on the string, not the field name, so this key's value must stay exactly as
     * written. Changing the text would leave anything already saved under it unreachable.
     */
    public static final String keyMediaPreRange = "key_media_pre_rang";

    //apiBaseUrl
    public final static String apiBaseUrl = "https://api.media-app.example";

    /**
     * Filled with String.format in username, password order. The template inserts both as given,
     * so the caller must percent-encode characters such as & or = in either value, or they split
     * the query.
     */
    public final static String authorizeUrl = "https://api.media-app.example/api/v2/auth/authorize?username=%s&password=%s";
    public final static String newAccountUrl = "https://api.media-app.example/api/v2/auth/newaccount?username=%s&password=%s";

    public final static String sendSuggestionUrl = "https://api.media-app.example/api/v2/appsupport/sendsuggestion";
    public final static String loginWithOpenIdUrl = "https://api.media-app.example/api/v2/auth/LoginAccountWithOpenId";
    public final static String checkVersionUrl = "https://api.media-app.example/api/v2/appsupport/checkversion";

    public final static String mediaArchiveUrl = "https://api.media-app.example/api/v3/media/archive/%s";
    public final static String mediaMp3Url = "https://api.media-app.example/api/v3/media/mp3/%s";
    public final static String channelCateListUrl = "https://api.media-app.example/api/v3/channel/catelist";
    /**
     * Unlike its neighbours, this ends in a slash with no placeholder, so the caller appends the
     * rest of the path.
     */
    public final static String channelTransCateListUrl = "https://api.media-app.example/api/v3/channel/transcatelist/";
    /**
     * Takes three arguments in order: the path segment, the page and the page size. For example,
     * String.format(channelListUrl, "abc", 1, defaultPageItemCount) ends in
     * /channellist/abc?page=1&page_item=25.
     */
    public final static String channelListUrl = "https://api.media-app.example/api/v3/channel/channellist/%s?page=%s&page_item=%s";
    public final static String mediaListUrl = "https://api.media-app.example/api/v3/media/list/%s?page=%s&page_item=%s";
    public final static String mediaRecommendListUrl = "https://api.media-app.example/api/v3/media/RecommendList/?page=%s&page_item=%s";
    public final static String commonResUrl = "https://api.media-app.example/api/v3/media/common_res?md5=%s";
    /**
     * This is the path and query of commonResUrl without the host, so the two must change
     * together.
     */
    public final static String commonResPath = "/api/v3/media/common_res?md5=%s";
    public final static String mediaHomepageUrl = "https://api.media-app.example/api/v3/media/homepage";

    public final static String mediasInfoUrl = "https://api.media-app.example/api/v3/media/mediasinfo";

    public final static String subChannelUrl = "https://api.media-app.example/api/v3/channel/subchannel/%s";
    public final static String channelSyncUrl = "https://api.media-app.example/api/v3/channel/channelsync";
    public final static String mediaLogUrl = "https://api.media-app.example/api/v3/media/medialog";
    public final static String mediaSentenceUrl = "https://api.media-app.example/api/v3/media/MediaSentence/%s";

    public final static String sentenceIndexUrl = "https://www.media-app.example/TingSentence/Index/";
    public final static String sentenceUserInfoUrl = "https://www.media-app.example/TingSentence/MediaUserInfo/";

    /**
     * Must pass through String.format: %%3A and %%2F become %3A and %2F, which yields a
     * percent-encoded redirect_uri. An unformatted copy would keep the doubled percent signs.
     */
    public final static String qqAuthorizeUrl = "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=%s&redirect_uri=http%%3A%%2F%%2Fwww.media-app.example&scope=get_user_info";
    /**
     * Arguments are client id, client secret and code, in that order. OAuth 2.0 requires
     * redirect_uri here to match the one sent to the authorize endpoint, so edit both templates
     * together.
     */
    public final static String qqTokenUrl = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=%s&client_secret=%s&code=%s&state=eudic&redirect_uri=http%%3A%%2F%%2Fwww.media-app.example";

    public final static String qqUserInfoUrl = "https://graph.qq.com/oauth2.0/me?access_token=%s";

    public final static String weiboAuthorizeUrl = "https://open.weibo.cn/2/oauth2/authorize";
    public final static String weiboAccessTokenUrl = "https://api.weibo.com/oauth2/access_token";

    /**
     * Intent filters match action strings exactly, so each value must stay unique to its event and
     * identical for sender and receiver.
     */
    public final static String actionClockUpdate = "com.altatro.clock_update";

    public final static String actionTabhostOrientationUpdate = "com.altatro.tabhost_orientation_update";

    public static final String actionArticleDownloadFinish = "com.altatro.article_download_finish";
    public static final String actionArticleAudioDownloadFinish = "com.altatro.article_audio_download_finish";
    public static final String actionSubscribeArticleReadFinish = "com.altatro.subscribe_article_read_finish";
    /**
     * Holds the same string as actionArticleDownloadFinish, so a receiver for either action also
     * gets broadcasts sent under the other.
     */
    public static final String actionArticleDownloadDone = "com.altatro.article_download_finish";

    /**
     * 历史记录广播
     */
    public static final String actionFeatureHistory = "com.altatro.feature.history";

    /**
     * 本地没有历史记录广播
     */
    public static final String actionFeatureHistoryEmpty = "com.altatro.feature.history_empty";
    /**
     * 开通VIP成功
     */
    public static final String actionVipPurchased = "com.altatro.vip_purchased";


    // 收听频道更新
    public static final String actionSubscribeUpdate = "com.altatro.subscribe_update";

    //自选更新
    public static final String actionSubscribeChange = "com.altatro.subscribe_change";

    public static final String actionArticleSubscribeDownloadFinish = "com.altatro.article_subscribe_download_finish";
    public static final String actionArticleSubscribeDownloadServerError = "com.altatro.article_subscribe_download_servererror";
    public static final String actionSubscribeClear = "com.altatro.subscribe_clear";

    public static final String actionLoginSuccess = "com.altatro.login_success";
    public static final String actionLoginOut = "com.altatro.login_out";
    public static final String actionNotWifiDownloadError = "com.altatro.not_wifi_download_error";
    public static final String actionDownloadArticleStop = "com.altatro.download_article_stop";
    public static final String actionDownloadArticleStart = "com.altatro.download_article_start";
    public static final String actionDownloadArticleFinish = "com.altatro.download_article_finish";
    /**
     * The spelling is part of the action name and must be kept as written for receivers to match.
     */
    public static final String actionSyncFeatureFinish = "com.altatro.sync_featrue_finish";
    public static final String actionCacheClear = "com.altatro.cache_clear";

    public static final String mediaTransUpdateFinishKey = "media_trans_updatefinish";

    public final static String keyLoopPlayArticle = "key_loop_play_article";
    public final static String keySubscribeWifiOnly = "Key_Subscribe_Wifi_Only";
    /**
     * Key strings are case-sensitive, so the mixed-case and upper-case forms here must be used
     * exactly as written.
     */
    public final static String keySupportOrientationLandscape = "KEY_SUPPORT_ORIENTATION_LANDSCAPE";
    public final static String keyAutoCleanCache = "key_auto_clean_cache";
    public final static String keySubscribeChannelUpdate = "key_subscribe_channel_update";
    public final static String keyNeedShowReaderHelper = "key_need_show_reader_helper";

    public final static String keyDownloadArticleCount = "key_download_article_count";

    public final static String keyPlayerTheme = "key_player_theme";
    public final static String keyPlayerScreenLight = "key_player_screen_light";
    public final static String keyPlayerFontSizeIndex = "key_player_font_size_index";
    public final static String keyPlayerVolumeOpen = "key_player_volume_open";

    public final static String defaultSwitchState = "1111100";

    public final static String tempFileSuffix = "_tmp";

    /**
     * This is a String, not a number, so compare it with equals; == or a comparison against the
     * int -1 will not match.
     */
    public final static String invalidIdValue = "-1";

    /**
     * 开始阅读指令
     */
    public final static String cmdMediaPlay = "cmd://media/play";
    /**
     * 划词指令
     */
    public final static String cmdReaderCapture = "cmd://reader/capture";
    /**
     * 关闭划词指令
     */
    public final static String cmdReaderClearCapture = "cmd://reader/clearCapture";
    /**
     * 点击翻译指令
     */
    public final static String cmdReaderTrans = "cmd://reader/trans";

    /**
     * VIP阅读点击购买VIP指令
     */
    public final static String cmdReaderBuyVipByTrans = "cmd://reader/buyvipbytrans";

    /**
     * 触发当前用户退出登录指令
     */
    public final static String cmdUserLogout = "cmd://user/logout";

    /**
     * 阅读中点击频道名
     */
    public final static String cmdReaderTouchChannelName = "cmd://reader/touchChannelName";

    /**
     * 播放记录 JSON 模板：id、播放时长、阅读时长、打开时间
     */
    public final static String playRecordJsonTemplate = "{'key':'play','value':{'id':'%s','playduration':'%s','readduration':'%s',opentime:'%s'}}";

    public final static String keyOpenLocalChannel = "open_local_channel";

    public static final String keyArticleTranslateTotalCount = "key_article_translate_totalcount";
    public static final String keyArticleTranslateDate = "key_article_translate_date";
    public static final String keySuggestionEmail = "key_suggestion_email";

    public final static String keyUserIsVip = "key_user_isvip";

    public final static String keyArticleAutoNext = "key_article_auto_next";

    /**
     * Both fields stay null until their getter first runs, and each getter call overwrites its
     * field from the current useLocalServer. Reading a field directly can therefore give null, or
     * an address from before the flag changed.
     */
    public static String innerScriptUrl = null;
    public static String innerCssUrl = null;
    // true: 使用公网静态资源地址，false: 使用局域网测试地址
    public static boolean useLocalServer = true;

    public final static String commonResourceZipMd5Key = "common_resource_zip_md5";

    public final static String keyTransState = "key_transState";
    public final static String keyTapCaptureMode = "key_tapCaptureMode";

    public final static String keyAutoSpeak = "key_autoSpeak";
    public final static String keyAutoAddWordList = "key_autoAddWordList";
    /**
     * 智能理解设置
     */
    public final static String keyWordExpLevel = "key_wordExpLevel";
    /**
     * 复读次数
     */
    public final static String keyStudyRepeatLevel = "key_studyRepeatLevel";

    public final static String keySleepState = "key_sleepState";

    public final static String keyTheme = "key_theme";


    /**
     * Picks the public static host when useLocalServer is true and the fixed local-network address
     * when it is false, stores the choice in innerScriptUrl, then returns it. With the default of
     * true, it returns the public script address.
     */
    public static String getInnerScriptUrl() {
        if (useLocalServer) {
            innerScriptUrl = "http://static.media-app.example/mediapool/inner-android.js";
        } else {
            innerScriptUrl = "http://10.0.1.21/inner-android.js";
        }
        return innerScriptUrl;
    }

    /**
     * Makes the same choice as getInnerScriptUrl, for the stylesheet, and writes it to
     * innerCssUrl. Being private, it runs only when code inside this class calls it.
     */
    private static String getInnerCssUrl() {
        if (useLocalServer) {
            innerCssUrl = "http://static.media-app.example/mediapool/inner-min-android.css";
        } else {
            innerCssUrl = "http://10.0.1.21/inner-min-android.css";
        }
        return innerCssUrl;
    }

    /**
     * The usual page_item argument for the paged list templates, as in the channelListUrl example.
     */
    public final static int defaultPageItemCount = 25;
}

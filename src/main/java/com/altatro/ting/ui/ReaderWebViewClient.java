package com.altatro.ting.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altatro.dict.AudioPlayer;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.DBIndex;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.ui.fragment.ArticleListFragment;
import com.altatro.ting.util.MediaFiles;

import java.io.File;

final class ReaderWebViewClient extends WebViewClient {
    final ReaderActivity activity;

    ReaderWebViewClient(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        new StringBuilder().append(url);
        if (url != null && url.startsWith("cmd://media/play")) {
            // The text after the first '=' is the time range; MediaUtility.parseTimeMillis turns
            // it into the seek target.
            activity.currentRange = url.substring(url.indexOf("=") + 1);
            activity.seekTarget = MediaUtility.parseTimeMillis(activity.currentRange);
            // Highlighting stays off until ReaderSeekCompleteListener clears the flag after the
            // seek.
            activity.ignoreHighlight = true;
            activity.resumePlayback(activity.seekTarget);
        } else if (url != null && url.startsWith("cmd://reader/capture")) {
            activity.selectedWord = MediaUtility.extractParamValue(url);
            // extractParamValue can return null; null, or a word that is empty after trimming,
            // skips the lookup.
            if (activity.selectedWord != null) {
                activity.selectedWord = activity.selectedWord.trim();
            }
            if (activity.selectedWord != null
                    && activity.selectedWord.length() > 0) {

                DBIndex dbindex = new DBIndex();

                // Stays null when the lookup throws, so the audio lookup below still runs.
                String explanation = null;
                boolean favorited = false;

                try {
                    explanation = AudioPlayer.getInstance().getExplanation(
                            activity.selectedWord, dbindex);
                    CustomizeListItem customizeListItem = CustomizeManager
                            .getInstance().getStudyRating(dbindex);
                    // favorited becomes true only when a rating item exists with a rating above 0;
                    // an exception leaves it false.
                    if (customizeListItem != null)
                        if (customizeListItem.rating > 0)
                            favorited = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An explanation found at once is shown here with a three-space indent. Otherwise
                // playWordAudio gets a ReaderCaptureCallback holding the favourite state, which
                // shows the text it later receives the same way.
                if (explanation != null) {
                    activity.wordLabel.setText("   " + explanation);
                    activity.favoriteButton.setSelected(favorited);
                    activity.showTranslationPanel();
                } else {
                    // 未获取注释，在流程结束后回调调用
                    try {
                        AudioPlayer.getInstance().playWordAudio(activity.selectedWord, new ReaderCaptureCallback(this, favorited));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (url != null && url.startsWith("cmd://reader/trans")) {
            try {
                // Playback pauses for the translation screen, but playState is set back to 2, so
                // code that checks for 2 still sees playback as running.
                if (activity.playState == 2) {
                    activity.pausePlayback();
                    activity.playState = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or empty tool_auth_UserId setting opens LoginActivity. Otherwise,
            // ReaderTransActivity gets a url extra of the sentence page base plus the command URL
            // run through MediaUtility.buildUrlWithAuth.
            if (JniApi.getAppSetting(JniApi.ptr_Customize(),
                    "tool_auth_UserId") == null
                    || "".equals(JniApi.getAppSetting(JniApi.ptr_Customize(),
                    "tool_auth_UserId"))) {

                activity.startActivity(new Intent(activity, LoginActivity.class));

            } else {
                Intent intent = new Intent(activity, ReaderTransActivity.class);
                intent.putExtra(
                        "url",
                        "https://www.dictionary.example/TingSentence/Index/"
                                + MediaUtility.buildUrlWithAuth(url));

                new StringBuilder()
                        .append("https://www.dictionary.example/TingSentence/Index/")
                        .append(MediaUtility.buildUrlWithAuth(url));

                activity.startActivity(intent);


            }
        } else if (url != null && url.startsWith("cmd://reader/buyvipbytrans")) {
            // Posted to uiHandler rather than run inline; BuyVipRunnable shows the toast and opens
            // PurchaseActivity.
            activity.uiHandler.post(new BuyVipRunnable(this));
        } else if (url != null
                && url.startsWith("cmd://reader/touchChannelName")) {
            Intent i = new Intent(activity, ArticlesActivity.class);
            i.putExtra("channelId", activity.article.channel_id);
            i.putExtra("isPickerMode", false);
            activity.startActivity(i);
            ArticleListFragment.activeReader = activity;
        }

        // Checked apart from the chain above; no earlier prefix matches a clearCapture link, so it
        // acts as one more branch.
        if (url != null && url.startsWith("cmd://reader/clearCapture")) {
            activity.hideTranslationPanel();
        }

        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        activity.showWebView();

        activity.playPosition = 0;
        activity.nextPosition = 0;


        // One catch covers every step below: an exception skips the rest of the block, including
        // preparePlayer, while the channel name after it is still set.
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

            // A missing script is unpacked from the common zip into rootDir.
            File js = MediaFiles.toFile(MediaFiles.rootDir + "inner-min.js");
            if (!js.exists()) {
                File zipFile = MediaFiles
                        .toFile(MediaFiles.getCommonZipPath());
                if (zipFile.exists()) {
                    JniApi.unZipFile(zipFile.getPath(), MediaFiles
                            .toFile(MediaFiles.rootDir).getPath(), true,
                            "");
                }
            }
            String jsText = MediaFiles.readFileText(js);
            // The script gets a trailing call that passes the value of the element
            // J_CIKU_sentence_time_range to window.timeRangeHander.fetchTimeRanges, and the whole
            // text runs as one javascript: URL.
            String newJs = MediaFiles.readFileText(js)
                    + "window.timeRangeHander.fetchTimeRanges(document.getElementById('J_CIKU_sentence_time_range').value);";
            String jsOnreadytext = "javascript: " + newJs;
            activity.webView.loadUrl(jsOnreadytext);

            String theme = null;
            // Stored index 0, 1 or 2 selects the default, night or sepia name for
            // CIKUReader.changeBackground.
            switch (preferences.getInt("key_theme", 0)) {
                case 0:
                    theme = "default";
                    break;

                case 1:
                    theme = "night";
                    break;

                case 2:
                    theme = "sepia";
                    break;
            }
            String bgTheme = "javascript:CIKUReader.changeBackground('" + theme + "');";

            // The index defaults to 3, is kept in a static on ReaderActivity and picks an entry of
            // fontSizeValues; background and font calls run as one javascript: URL.
            ReaderActivity.lastFontSizeIndex = preferences.getInt("key_player_font_size_index", 3);
            String fontTheme = bgTheme + "CIKUReader.changeFontSize('"
                    + activity.fontSizeValues[ReaderActivity.lastFontSizeIndex] + "');";

            activity.webView.loadUrl(fontTheme);

            activity.updateCaptureType();

            // The extracted files are deleted after injection, so the exists check above fails on
            // the next load and the zip is unpacked again.
            js.delete();
            File css = MediaFiles.toFile(MediaFiles.rootDir + "inner-min.css");
            if (css.exists()) {
                css.delete();
            }


            activity.refreshTranslations(0);
            // The seek bar is cleared before preparePlayer, so no progress from before this load
            // remains.
            activity.progressSeekBar.setProgress(0);
            activity.progressSeekBar.setSecondaryProgress(0);
            activity.preparePlayer();

            // 如果需要自动播放
            if (activity.autoPlay) {
                activity.resumePlayback(-1);
            }

            // Both views become clickable only when setup reaches this point without an exception.
            activity.findViewById(ViewIds.cE).setClickable(true);
            activity.findViewById(ViewIds.cF).setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (activity.article != null) {
            MediaChannel channel = ProviderDao.getChannel(
                    activity.getContentResolver(), activity.article.channel_id);
            if (channel != null) {
                // escape the name so it stays inside the JS string literal
                String channelName = channel.name == null ? null
                        : channel.name.replace("\\", "\\\\").replace("'", "\\'");
                activity.webView
                        .loadUrl("javascript:CIKUReader.setChannelName('"
                                + channelName + "');");
            }
        }
    }


}
